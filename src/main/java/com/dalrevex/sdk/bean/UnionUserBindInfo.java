/*
 * The user's bind info: allBind holds what the server has bound; bindList and loginList the types
 * the dialogs offer.
 */
package com.dalrevex.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class UnionUserBindInfo {
    public List<UnionAccount> allBind = new ArrayList<>();
    public List<UnionAccount> bindList = new ArrayList<>();
    public List<UnionAccount> loginList = new ArrayList<>();
}
