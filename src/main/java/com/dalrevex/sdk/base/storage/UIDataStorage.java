/*
 * Holds the UI config fetched at init; null until it is in.
 */
package com.dalrevex.sdk.base.storage;

import com.dalrevex.sdk.bean.UnionUIConfig;

public class UIDataStorage {

    private static UnionUIConfig cfg;

    public static UnionUIConfig getCfg() {
        return cfg;
    }

    public static void setCfg(UnionUIConfig config) {
        cfg = config;
    }
}
