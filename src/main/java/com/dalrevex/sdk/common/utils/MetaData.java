/*
 * Reads the SDK's settings from the application's manifest meta-data.
 */
package com.dalrevex.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaData {

    private final Bundle bundle;

    /**
     * Each getInstance call builds a new MetaData, so the package info is read again every time.
     */
    private MetaData(Context context) {
        Bundle data = null;
        try {
            data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A package that is not found, or an app with no meta-data, gives an empty bundle, so
        // getValue returns "" instead of failing.
        bundle = data != null ? data : new Bundle();
    }

    public static MetaData getInstance(Context context) {
        return new MetaData(context);
    }

    /** The value as text, or "" when the key is not set. */
    public String getValue(String key) {
        Object value = bundle.get(key);
        // Values that are not strings are turned into text, for example an integer 123 becomes
        // "123".
        return value == null ? "" : String.valueOf(value);
    }

    public String getPlatform() {
        return getValue("PLATFORM");
    }

    public boolean isHuaWei() {
        // The match ignores case, so "huawei" and "HUAWEI" both count; an unset PLATFORM gives "",
        // which is false.
        return "HuaWei".equalsIgnoreCase(getPlatform());
    }
}
