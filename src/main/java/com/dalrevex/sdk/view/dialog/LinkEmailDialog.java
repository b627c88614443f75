/*
 * An email field. On the login and switch pages it signs in to the account that has the email
 * linked; on other pages it links the email to the signed-in user. Success closes the dialog and
 * runs the action.
 */
package com.dalrevex.sdk.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.dalrevex.sdk.R;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.common.utils.Toaster;
import com.dalrevex.sdk.functions.Action;

public class LinkEmailDialog extends BaseDialog {

    public LinkEmailDialog(Activity activity, String email, String type, String page, Action action) {
        super(activity);
        boolean signIn = TextUtils.equals(page, "login") || TextUtils.equals(page, "switchAccount");
        addText(activity.getString(signIn ? R.string.union_email_login_title : R.string.union_email_link_title));
        EditText edit = addEdit(activity.getString(R.string.union_email_hint));
        edit.setText(email);
        addButton(activity.getString(R.string.union_confirm), v -> {
            String text = edit.getText().toString().trim();
            if (text.isEmpty()) {
                Toaster.show(activity, activity.getString(R.string.union_email_empty));
            } else if (signIn) {
                AuthManager.signIn(activity, type, text, AuthManager.pageCallback(activity, page, () -> close(action)));
            } else {
                AuthManager.bind(activity, "goat", text, AuthManager.pageCallback(activity, page, () -> close(action)));
            }
        });
        addButton(activity.getString(R.string.union_close), v -> dismiss());
    }
}
