/*
 * Zero-argument callback whose body may throw any Throwable.
 */
package com.dalrevex.sdk.functions;

public interface Action {
    void run() throws Throwable;
}
