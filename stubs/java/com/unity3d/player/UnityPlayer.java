/*
 * Stand-in for the Unity engine's UnityPlayer: an empty view with the members the activity calls.
 * Lifecycle calls do nothing and no event is consumed; UnitySendMessage prints what Unity receives.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("unity: " + method + " " + message);
    }

    public void destroy() {}

    public void onStart() {}

    public void onStop() {}

    public void onPause() {}

    public void onResume() {}

    public void lowMemory() {}

    public void newIntent(Intent intent) {}

    public void configurationChanged(Configuration config) {}

    public void windowFocusChanged(boolean hasFocus) {}

    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
