/*
 * Shows a progress dialog until the request's result is in, then hands the result on.
 */
package com.dalrevex.sdk.http.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dalrevex.sdk.common.interfaces.DispatcherCallback;

/**
 * Wraps another callback: each of the three outcomes dismisses the dialog first, then forwards
 * unchanged, so the wrapped callback always runs with the dialog already gone.
 */
public class DispatcherWithLoading<T> implements DispatcherCallback<T> {

    private final ProgressDialog loading;
    private final DispatcherCallback<T> callback;

    /**
     * The dialog is shown as soon as this is constructed, so build it on the UI thread right
     * before starting the request; cancelable only lets the user close the dialog, and the request
     * still finishes and calls the callback.
     */
    public DispatcherWithLoading(Activity activity, boolean cancelable, DispatcherCallback<T> callback) {
        this.callback = callback;
        loading = new ProgressDialog(activity);
        loading.setCancelable(cancelable);
        loading.show();
    }

    @Override
    public void onSuccess(String msg, T data) {
        loading.dismiss();
        callback.onSuccess(msg, data);
    }

    @Override
    public void onFailure(int code, String msg) {
        loading.dismiss();
        callback.onFailure(code, msg);
    }

    @Override
    public void onError(Exception e) {
        loading.dismiss();
        callback.onError(e);
    }
}
