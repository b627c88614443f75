/*
 * A purchase as the game asks for it: product, amount and currency, role, and the game's own order
 * number and extra data.
 */
package com.dalrevex.sdk.bean;

/**
 * All fields are public and each setter only assigns, so writing a field and calling its setter do
 * the same thing; nothing is checked, and unset fields stay null or 0.0.
 */
public class UnionPay {
    public String skuId;
    /**
     * amount and currency are kept exactly as given; nothing here ties them to the price of skuId.
     */
    public double amount;
    public String currency;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String cpOrderId;
    public String ext;
    /**
     * roleLevel and createTime are text here, while UnionRole keeps them as int and long, so a
     * caller copying from a role must convert them, for example level 12 to "12".
     */
    public String roleLevel;
    public String createTime;

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
