/*
 * Stand-in for the ad network's rewarded video SDK, an ad service that is not rebuilt here: a
 * non-empty ad unit loads at once, and a loaded ad plays at once: start, reward, end, close.
 */
package com.adnetwork;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class RewardedAd {

    public interface LoadListener {
        void onLoaded(RewardedAd ad);

        void onFailed(String msg);
    }

    public interface PlayListener {
        void onStart();

        void onReward();

        void onEnd();

        void onClose();
    }

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, LoadListener listener) {
        if (TextUtils.isEmpty(adUnitId)) listener.onFailed("No ad unit");
        else listener.onLoaded(new RewardedAd());
    }

    public void show(Activity activity, PlayListener listener) {
        listener.onStart();
        listener.onReward();
        listener.onEnd();
        listener.onClose();
    }
}
