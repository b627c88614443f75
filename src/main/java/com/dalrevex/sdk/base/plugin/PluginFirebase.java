/*
 * A singleton plugin handle; enable reports whether com.dalrevex.sdk.firebase.UnionFirebase can be
 * loaded.
 */
package com.dalrevex.sdk.base.plugin;

public class PluginFirebase extends BasePlugin {

    private static final PluginFirebase instance = new PluginFirebase();

    private PluginFirebase() {
        super("com.dalrevex.sdk.firebase.UnionFirebase");
    }

    public static PluginFirebase getInstance() {
        return instance;
    }
}
