/*
 * Account deletion for an account with nothing bound: warns that it cannot be recovered another way.
 */
package com.dalrevex.sdk.view.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.dalrevex.sdk.R;

public class AccountCancellationConditionsDialog extends AccountCancellationDialog {

    public AccountCancellationConditionsDialog(Activity activity, Bundle bundle) {
        super(activity, bundle, R.string.union_cancellation_conditions_message);
    }
}
