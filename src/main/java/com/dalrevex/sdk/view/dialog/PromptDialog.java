/*
 * A message with a confirm button; confirm runs the confirm action, or dismisses when none is set.
 */
package com.dalrevex.sdk.view.dialog;

import android.app.Activity;
import android.widget.Button;

import com.dalrevex.sdk.R;
import com.dalrevex.sdk.functions.Action;

public class PromptDialog extends BaseDialog {

    private final Button confirm;
    private Action confirmAction;

    public PromptDialog(Activity activity, String msg) {
        super(activity);
        addText(msg);
        confirm = addButton(activity.getString(R.string.union_confirm), v -> {
            if (confirmAction != null) run(confirmAction);
            else dismiss();
        });
    }

    public void setBtnConfirmText(String text) {
        confirm.setText(text);
    }

    public void setConfirmAction(Action action) {
        confirmAction = action;
    }
}
