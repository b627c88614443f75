package com.dalrevex.sdk.bean;

/** The server's answer to whether the account can be deleted: the days it can still be restored. */
public class CanDeleteAccount {
    public int regretTime;

    public int getRegretTime() {
        return regretTime;
    }
}
