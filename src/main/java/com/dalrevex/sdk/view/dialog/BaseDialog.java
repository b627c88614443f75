/*
 * The SDK dialogs' frame: a column of texts, fields and buttons.
 */
package com.dalrevex.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.functions.Action;

/**
 * Subclasses build their content in the constructor through the add methods; views stack top to
 * bottom in call order.
 */
abstract class BaseDialog extends Dialog {

    protected final Activity activity;
    private final LinearLayout root;

    BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView; Android refuses window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, truncated by the cast: density 2.0 gives 32 px, density 1.5 gives 24
        // px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        setContentView(root);
    }

    protected TextView addText(CharSequence text) {
        TextView view = new TextView(activity);
        view.setText(text);
        root.addView(view);
        return view;
    }

    /**
     * A null listener leaves the button without a click handler.
     */
    protected Button addButton(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
        return button;
    }

    protected EditText addEdit(CharSequence hint) {
        EditText edit = new EditText(activity);
        edit.setHint(hint);
        root.addView(edit);
        return edit;
    }

    /** Dismisses the dialog, then runs action. */
    protected void close(Action action) {
        // The dialog is dismissed before the action runs, and stays dismissed even if the action
        // throws.
        dismiss();
        run(action);
    }

    /**
     * A null action does nothing; any Throwable from the action is logged and swallowed, so it
     * never propagates out of a click handler.
     */
    static void run(Action action) {
        if (action == null) return;
        try {
            action.run();
        } catch (Throwable t) {
            Logger.print("dialog", "action failed", t);
        }
    }
}
