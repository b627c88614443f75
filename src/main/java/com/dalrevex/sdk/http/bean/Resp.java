/*
 * The SDK server's reply: code 0 is success, any other code a failure with its message.
 */
package com.dalrevex.sdk.http.bean;

public class Resp<T> {
    public int code;
    public String msg;
    public T data;
}
