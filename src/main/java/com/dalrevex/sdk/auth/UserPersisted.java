/*
 * Keeps the signed-in user in SharedPreferences as JSON; a null user clears it.
 */
package com.dalrevex.sdk.auth;

import android.content.Context;

import com.dalrevex.sdk.bean.UnionUser;
import com.google.gson.Gson;

public class UserPersisted {

    private static final String KEY = "auth_user";

    public static void setAuthUser(Context context, UnionUser user) {
        // Passing null to putString removes the key, so a later getAuthUser returns null; apply
        // writes to disk in the background, while the in-memory value changes at once.
        context.getSharedPreferences("union_user", Context.MODE_PRIVATE).edit()
                .putString(KEY, user == null ? null : new Gson().toJson(user)).apply();
    }

    public static UnionUser getAuthUser(Context context) {
        String json = context.getSharedPreferences("union_user", Context.MODE_PRIVATE).getString(KEY, null);
        // Without a stored value this returns null; otherwise Gson fills the UnionUser fields by
        // name from the stored JSON.
        return json == null ? null : new Gson().fromJson(json, UnionUser.class);
    }
}
