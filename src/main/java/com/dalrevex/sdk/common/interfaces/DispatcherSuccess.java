/*
 * A DispatcherCallback for callers that only handle success; failures and errors are logged.
 */
package com.dalrevex.sdk.common.interfaces;

import com.dalrevex.sdk.Logger;

public abstract class DispatcherSuccess<T> implements DispatcherCallback<T> {

    @Override
    public void onFailure(int code, String msg) {
        Logger.print("DispatcherSuccess", "onFailure", code, msg);
    }

    @Override
    public void onError(Exception e) {
        Logger.print("DispatcherSuccess", "onError", e);
    }
}
