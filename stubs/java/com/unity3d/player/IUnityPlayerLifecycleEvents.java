/*
 * Stand-in for the Unity engine's IUnityPlayerLifecycleEvents: the player reports its unload and
 * quit through it.
 */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
