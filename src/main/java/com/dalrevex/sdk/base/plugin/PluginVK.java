/*
 * A singleton plugin handle; enable reports whether com.dalrevex.sdk.vk.UnionVK can be loaded.
 */
package com.dalrevex.sdk.base.plugin;

public class PluginVK extends BasePlugin {

    private static final PluginVK instance = new PluginVK();

    private PluginVK() {
        super("com.dalrevex.sdk.vk.UnionVK");
    }

    public static PluginVK getInstance() {
        return instance;
    }
}
