/*
 * The outcome of a request: typed success data, a failure code, or an exception.
 */
package com.dalrevex.sdk.common.interfaces;

public interface DispatcherCallback<T> {
    void onSuccess(String msg, T data);

    void onFailure(int code, String msg);

    void onError(Exception e);
}
