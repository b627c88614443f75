/*
 * The accounts signed in on this device, newest first: a tap signs in with that record's token;
 * "other account" opens the full list of sign-in types instead.
 */
package com.dalrevex.sdk.view.dialog;

import android.app.Activity;

import com.dalrevex.sdk.R;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.bean.UnionUserBindInfo;
import com.dalrevex.sdk.db.DataRepository;
import com.dalrevex.sdk.db.entity.LoginRecordEntity;
import com.dalrevex.sdk.functions.Action;

public class RecentLoginAccountDialog extends BaseDialog {

    public RecentLoginAccountDialog(Activity activity, UnionUserBindInfo bindInfo, String jumpPage, boolean isCancelable, Action onClose) {
        super(activity);
        setCancelable(isCancelable);
        addText(activity.getString(R.string.union_recent_title));
        for (LoginRecordEntity record : DataRepository.getInstance(activity).getLoginRecords()) {
            addButton(record.name, v -> AuthManager.signInWithToken(activity, record.token, AuthManager.pageCallback(activity, jumpPage, () -> close(onClose))));
        }
        addButton(activity.getString(R.string.union_other_account), v -> {
            dismiss();
            new BindOrSwitchAccountDialog(activity, bindInfo, jumpPage, isCancelable, onClose).show();
        });
        if (isCancelable) addButton(activity.getString(R.string.union_close), v -> close(onClose));
    }
}
