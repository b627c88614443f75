/*
 * A singleton plugin handle; enable reports whether com.dalrevex.sdk.playgames.UnionPlayGames can
 * be loaded in this build.
 */
package com.dalrevex.sdk.base.plugin;

public class PluginPlayGames extends BasePlugin {

    private static final PluginPlayGames instance = new PluginPlayGames();

    private PluginPlayGames() {
        super("com.dalrevex.sdk.playgames.UnionPlayGames");
    }

    public static PluginPlayGames getInstance() {
        return instance;
    }
}
