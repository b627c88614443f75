package com.dalrevex.sdk.bean;

/** The role fields of the popup check and popup content requests. */
public class UnionActivitiesRequest {
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
}
