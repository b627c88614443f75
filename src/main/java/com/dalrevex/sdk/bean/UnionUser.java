/*
 * The signed-in user: server id and token, the sign-in type, the linked email (union) and the
 * types bound to the account.
 */
package com.dalrevex.sdk.bean;

public class UnionUser {
    public String userId;
    public String token;
    public String loginType;
    public String union;
    public String[] bindList;

    public String getUserId() {
        return userId;
    }

    public String[] getBindList() {
        return bindList;
    }

    public void setUnion(String union) {
        this.union = union;
    }
}
