package com.dalrevex.sdk.db.entity;

/** One user's latest sign-in on this device. */
public class LoginRecordEntity {
    public String userId;
    public String loginType;
    public String token;
    public String name;
    public long lastLoginTime;
}
