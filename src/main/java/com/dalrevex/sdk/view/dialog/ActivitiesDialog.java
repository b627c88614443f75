/*
 * An activity popup: its title and content, and a button that opens its url. Closing it records
 * the time under the key FeatureLaunch reads, so it stays hidden for 7 days.
 */
package com.dalrevex.sdk.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrevex.sdk.R;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.bean.UnionConstants;
import com.dalrevex.sdk.bean.UnionPopupContent;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.common.utils.Cache;

public class ActivitiesDialog extends BaseDialog {

    public ActivitiesDialog(Activity activity, UnionPopupContent popup, UnionRole role) {
        super(activity);
        addText(popup.title);
        addText(popup.content);
        if (!TextUtils.isEmpty(popup.url)) {
            addButton(activity.getString(R.string.union_go), v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(popup.url))));
        }
        addButton(activity.getString(R.string.union_close), v -> dismiss());
        setOnDismissListener(d -> Cache.getInstance().getFileCache(activity).writeLong(
                UnionConstants.CACHE_KEY_ACTIVITIES + AuthManager.currentLoginUser(activity).getUserId() + role.getRoleId() + popup.id,
                System.currentTimeMillis()));
    }
}
