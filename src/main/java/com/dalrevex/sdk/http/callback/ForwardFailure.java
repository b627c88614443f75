/*
 * A callback that handles success itself and hands failures and errors on to the next callback.
 */
package com.dalrevex.sdk.http.callback;

import com.dalrevex.sdk.common.interfaces.DispatcherCallback;

public abstract class ForwardFailure<T> implements DispatcherCallback<T> {

    private final DispatcherCallback<?> next;

    public ForwardFailure(DispatcherCallback<?> next) {
        this.next = next;
    }

    @Override
    public void onFailure(int code, String msg) {
        next.onFailure(code, msg);
    }

    @Override
    public void onError(Exception e) {
        next.onError(e);
    }
}
