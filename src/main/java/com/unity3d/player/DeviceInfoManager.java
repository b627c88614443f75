/*
 * The device and package facts that the init callback sends to Unity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.dalrevex.sdk.UnionSDK;

public class DeviceInfoManager {

    /**
     * Must be set before calling any method here except getDeviceInfo; each of the others
     * dereferences it.
     */
    public static Activity mainActivity;

    /** {package name, version name} */
    public static String[] getPackageInfo() {
        try {
            String name = mainActivity.getPackageName();
            // flags 0 asks for the basic package info only, which is enough for versionName.
            return new String[]{name, mainActivity.getPackageManager().getPackageInfo(name, 0).versionName};
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, the version name falls back to an empty string.
            return new String[]{mainActivity.getPackageName(), ""};
        }
    }

    /** {manufacturer, model} */
    public static String[] getDeviceInfo() {
        return new String[]{Build.MANUFACTURER, Build.MODEL};
    }

    public static String getDeviceUdid() {
        return UnionSDK.getInstance().getDeviceId(mainActivity);
    }

    public static String getMacid() {
        // The application context is used to obtain the WifiManager rather than the activity.
        WifiManager wifi = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}
