/*
 * Callbacks for the stages of one ad playback, with text for a failure and for a reward.
 */
package com.dalrevex.sdk.common.interfaces;

public interface AdListener {
    void onAdPlayStart();

    void onAdPlayEnd();

    void onAdPlayClose();

    void onAdPlayClicked();

    void onAdPlayFailed(String msg);

    void onAdPlayReward(String msg);
}
