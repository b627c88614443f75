/*
 * A plugin is enabled when its entry class is in the build.
 */
package com.dalrevex.sdk.base.plugin;

import android.content.Context;

abstract class BasePlugin {

    private final String entryClass;

    BasePlugin(String entryClass) {
        this.entryClass = entryClass;
    }

    public boolean enable(Context context) {
        try {
            Class.forName(entryClass);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
