/*
 * The game role that the SDK reports: server, role, level, creation time, how it entered the game
 * (enterType) and extra data (ext).
 */
package com.dalrevex.sdk.bean;

/**
 * The fields are private, unlike UnionPay's, and are reached only through the accessors below;
 * unset strings stay null and unset numbers stay 0.
 */
public class UnionRole {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel, createTime and enterType have setters but no getters, so outside this class they
     * can be read only by reflection-based tools such as Gson serialization.
     */
    private int roleLevel;
    /**
     * The unit of createTime is not fixed by this class; when it is never set it stays 0.
     */
    private long createTime;
    private int enterType;
    private String ext;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }
}
