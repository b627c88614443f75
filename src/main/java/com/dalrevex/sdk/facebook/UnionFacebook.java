/*
 * Static entry point for the Facebook plugin. init starts the Facebook SDK and activates app-event
 * logging, and every other method checks its arguments and hands the call to a singleton. Event
 * and revenue calls go to a TrackEvent obtained per Context. Sign-in, friend-list and business
 * calls go to FacebookSignIn, and sharing goes to FacebookShare. onActivityResult sends a single
 * activity result to both sign-in and share.
 */
package com.dalrevex.sdk.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonObject;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.event.SDKSpecialEvent;
import com.dalrevex.sdk.facebook.analytics.TrackEvent;
import com.dalrevex.sdk.facebook.authentication.FacebookSignIn;
import com.dalrevex.sdk.facebook.share.FacebookShare;
import com.dalrevex.sdk.share.ShareCallback;
import com.dalrevex.sdk.share.SharePicture;

import java.util.HashMap;

public class UnionFacebook {

    public final static String TAG = "plugin-facebook";

    public static void init(Context context, boolean isDebug) {

        // The isInitialized guard keeps a repeated init from calling sdkInitialize again, but the
        // debug and logging settings below still run on every call.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }

        //设置日志
        FacebookSdk.setIsDebugEnabled(isDebug);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        // The cast requires context to be the Application itself: passing an Activity throws
        // ClassCastException here, after the SDK settings above have already been applied.
        AppEventsLogger.activateApp((Application) context);
        // Logs alternating label and value strings: the plugin package with its own version, then
        // the Facebook SDK version reported at run time.
        Logger.print(new String[]{"GT_VERSION", "com.dalrevex.sdk.facebook", "3.4.9", "SDK_VERSION", FacebookSdk.getSdkVersion()});
    }

    public static void trackEvent(Context context, String eventName) {
        // A null or empty name throws before any TrackEvent instance is fetched, and this overload
        // passes null as the event data.
        if (TextUtils.isEmpty(eventName))
            throw new IllegalArgumentException("Event name is empty");
        TrackEvent.getInstance(context).trackEvent(eventName, null);
    }

    public static void trackEvent(Context context, String eventName, HashMap<String, Object> revenueData) {
        if (TextUtils.isEmpty(eventName))
            throw new IllegalArgumentException("Event name is empty");
        TrackEvent.getInstance(context).trackEvent(eventName, revenueData);
    }

    /**
     * Unlike the other tracking methods, nothing is checked here: eventName and values go straight
     * to TrackEvent together with the context.
     */
    public static void trackSpecialEvent(Context context, SDKSpecialEvent eventName, HashMap<String, Object> values) {
        TrackEvent.getInstance(context).trackSpecialEvent(context, eventName, values);
    }

    public static void trackRevenueEvent(Context context, double amount, String currency) {
        // Only exactly zero is rejected. Amount 0.0 with "USD" throws, and 9.99 with "" throws,
        // but a negative amount such as -5.0 with "USD" passes through.
        if (amount == 0 || TextUtils.isEmpty(currency))
            throw new IllegalArgumentException("Amount is zero or currency is empty");
        TrackEvent.getInstance(context).trackRevenueEvent(amount, currency);
    }

    public static void trackPreRevenueEvent(Context context, double amount, String currency, HashMap<String, Object> values) {
        if (amount == 0 || TextUtils.isEmpty(currency))
            throw new IllegalArgumentException("Amount is zero or currency is empty");
        TrackEvent.getInstance(context).trackPreRevenueEvent(amount, currency, values);
    }

    public static void login(Activity activity, String companyID, FacebookSignIn.SignInCallback callback) {
        // An empty companyID throws before FacebookSignIn is reached, so this path never invokes
        // the callback.
        if (TextUtils.isEmpty(companyID))
            throw new IllegalArgumentException("Facebook init is failure because facebook ID is empty");
        FacebookSignIn.getInstance().login(activity, companyID, callback);
    }

    public static void getFriendList(Activity activity, String companyID, FacebookSignIn.SignInCallback callback) {
        if (TextUtils.isEmpty(companyID))
            throw new IllegalArgumentException("Facebook init is failure because facebook ID is empty");
        FacebookSignIn.getInstance().getFriendList(activity, companyID, callback);
    }

    public static void share(Activity activity, SharePicture sharePicture, ShareCallback callback) {
        FacebookShare.getInstance().share(activity, sharePicture, callback);
    }

    public static void requestBusinessId(Activity activity, FacebookSignIn.FetchAppsCallback callback) {
        FacebookSignIn.getInstance().requestBusinessId(activity, callback);
    }

    public static void requestBusinessToken(Activity activity, String facebookId, JsonObject jsonObject, FacebookSignIn.SignInCallback callback) {
        FacebookSignIn.getInstance().requestBusinessToken(activity, facebookId, jsonObject, callback);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sign-in receives the result first, then share, and both get the same three values
        // unchanged whatever the request code is.
        FacebookSignIn.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
