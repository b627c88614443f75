/*
 * The account types to sign in with (pages login and switchAccount) or to bind (page bind). A tap
 * signs in or binds, then the dialog closes and runs onClose; bound types are marked and cannot be
 * tapped; the account type asks for the email first.
 */
package com.dalrevex.sdk.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Button;

import com.dalrevex.sdk.R;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.bean.UnionAccount;
import com.dalrevex.sdk.bean.UnionConstants;
import com.dalrevex.sdk.bean.UnionUserBindInfo;
import com.dalrevex.sdk.functions.Action;

public class BindOrSwitchAccountDialog extends BaseDialog {

    public BindOrSwitchAccountDialog(Activity activity, UnionUserBindInfo bindInfo, String jumpPage, boolean isCancelable, Action onClose) {
        super(activity);
        setCancelable(isCancelable);
        boolean bind = !TextUtils.equals(jumpPage, "login") && !TextUtils.equals(jumpPage, "switchAccount");
        addText(activity.getString(bind ? R.string.union_bind_title
                : TextUtils.equals(jumpPage, "login") ? R.string.union_login_title : R.string.union_switch_title));
        for (UnionAccount account : bind ? bindInfo.bindList : bindInfo.loginList) {
            if (bind && account.isBind) {
                Button button = addButton(account.name + " (" + activity.getString(R.string.union_bound) + ")", null);
                button.setEnabled(false);
            } else if (bind) {
                addButton(account.name, v -> AuthManager.bind(activity, account.type, null, AuthManager.pageCallback(activity, jumpPage, () -> close(onClose))));
            } else if (TextUtils.equals(account.type, UnionConstants.LOGIN_TYPE_ACCOUNT)) {
                addButton(account.name, v -> new LinkEmailDialog(activity, "", account.type, jumpPage, () -> close(onClose)).show());
            } else {
                addButton(account.name, v -> AuthManager.signIn(activity, account.type, null, AuthManager.pageCallback(activity, jumpPage, () -> close(onClose))));
            }
        }
        if (isCancelable) addButton(activity.getString(R.string.union_close), v -> close(onClose));
    }
}
