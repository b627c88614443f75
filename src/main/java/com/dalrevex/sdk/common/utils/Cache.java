/*
 * The SDK's small key-value cache, kept in the app's private storage.
 */
package com.dalrevex.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Cache {

    private static final Cache instance = new Cache();

    public static Cache getInstance() {
        return instance;
    }

    /**
     * Each call wraps the same "union_cache" preferences in a new FileCache, so every instance
     * reads and writes the same data.
     */
    public FileCache getFileCache(Context context) {
        return new FileCache(context.getSharedPreferences("union_cache", Context.MODE_PRIVATE));
    }

    public static class FileCache {
        private final SharedPreferences preferences;

        FileCache(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public long readLong(String key) {
            // A missing key reads as 0 here and as "" in readString, so an unset value cannot be
            // told from a stored 0 or empty string.
            return preferences.getLong(key, 0);
        }

        public void writeLong(String key, long value) {
            // apply writes to disk in the background, but the new value is visible to readLong and
            // readString at once.
            preferences.edit().putLong(key, value).apply();
        }

        public String readString(String key) {
            return preferences.getString(key, "");
        }

        public void writeString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
