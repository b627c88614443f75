package com.dalrevex.sdk.bean;

/** The player's address as the server sees it. */
public class UnionIpInfo {
    public String ip;
    public String country;
}
