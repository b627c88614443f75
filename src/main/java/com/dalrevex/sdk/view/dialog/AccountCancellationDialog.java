/*
 * Says the account will be deleted and can be restored by logging in within regretTime days.
 * Confirm deletes it on the server, clears the saved user and fires cancellationAccountEvent.
 */
package com.dalrevex.sdk.view.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.dalrevex.sdk.R;
import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.auth.UserPersisted;
import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.utils.Toaster;
import com.dalrevex.sdk.http.UnionHttpApi;
import com.dalrevex.sdk.http.bean.Resp;
import com.google.gson.reflect.TypeToken;

public class AccountCancellationDialog extends BaseDialog {

    public AccountCancellationDialog(Activity activity, Bundle bundle) {
        this(activity, bundle, R.string.union_cancellation_message);
    }

    /**
     * Subclasses pass their own message resource; both messages are formatted with the bundle's
     * int regretTime, which reads as 0 when the key is absent.
     */
    AccountCancellationDialog(Activity activity, Bundle bundle, int message) {
        super(activity);
        addText(activity.getString(message, bundle.getInt("regretTime")));
        // Confirm does not dismiss on its own: the dialog stays open until the server reports
        // success, and each extra tap sends another delete request.
        addButton(activity.getString(R.string.union_confirm), v -> UnionHttpApi.deleteAccount(activity, new DispatcherCallback<None>() {
            @Override
            public void onSuccess(String msg, None data) {
                // The saved user is cleared before the listener is told, so code reacting to
                // cancellationAccountEvent already finds no signed-in user.
                UserPersisted.setAuthUser(activity, null);
                dismiss();
                // The game listener is optional; without one the account is still deleted and
                // cleared, only the event is skipped.
                if (UnionSDK.getInstance().getUnionListener() != null) {
                    UnionSDK.getInstance().getUnionListener().cancellationAccountEvent(new None());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure or error the dialog stays open with a toast, so the user can retry or
                // cancel.
                Toaster.show(activity, msg);
            }

            @Override
            public void onError(Exception e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null to the toast.
                Toaster.show(activity, String.valueOf(e.getMessage()));
            }
        }, new TypeToken<Resp<None>>() {
        }));
        addButton(activity.getString(R.string.union_cancel), v -> dismiss());
    }
}
