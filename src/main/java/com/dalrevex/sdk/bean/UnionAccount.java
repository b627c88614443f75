/*
 * One sign-in or bind type as the account dialogs list it: its icon and name from the UI config,
 * and from the server's bind info the linked email and whether it is bound.
 */
package com.dalrevex.sdk.bean;

public class UnionAccount {
    public String type;
    public String icon;
    public String name;
    public String email;
    public boolean isBind;

    public UnionAccount(String type) {
        this.type = type;
    }
}
