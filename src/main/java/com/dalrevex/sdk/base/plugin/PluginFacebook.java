/*
 * The Facebook plugin as the SDK uses it: each call goes to UnionFacebook, with the app id from
 * FACEBOOK_APP_ID.
 */
package com.dalrevex.sdk.base.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dalrevex.sdk.common.utils.MetaData;
import com.dalrevex.sdk.event.SDKSpecialEvent;
import com.dalrevex.sdk.facebook.UnionFacebook;
import com.dalrevex.sdk.facebook.authentication.FacebookSignIn;
import com.dalrevex.sdk.share.ShareCallback;
import com.dalrevex.sdk.share.SharePicture;

import java.util.HashMap;

/**
 * enable(Context) from BasePlugin checks that com.dalrevex.sdk.facebook.UnionFacebook can be
 * loaded, and that is the class every method here calls.
 */
public class PluginFacebook extends BasePlugin {

    private static final PluginFacebook instance = new PluginFacebook();

    private PluginFacebook() {
        super("com.dalrevex.sdk.facebook.UnionFacebook");
    }

    public static PluginFacebook getInstance() {
        return instance;
    }

    public void init(Application application) {
        UnionFacebook.init(application, false);
    }

    public void login(Activity activity, FacebookSignIn.SignInCallback callback) {
        // The app id is read from manifest meta-data on every call; when FACEBOOK_APP_ID is not
        // set, MetaData returns "" rather than null, so UnionFacebook receives an empty id.
        UnionFacebook.login(activity, MetaData.getInstance(activity).getValue("FACEBOOK_APP_ID"), callback);
    }

    public void share(Activity activity, SharePicture picture, ShareCallback callback) {
        UnionFacebook.share(activity, picture, callback);
    }

    public void trackEvent(Context context, String eventName, HashMap<String, Object> values) {
        UnionFacebook.trackEvent(context, eventName, values);
    }

    public void trackSpecialEvent(Context context, SDKSpecialEvent event) {
        // Special events always go out with an empty values map, never null and never with caller
        // values.
        UnionFacebook.trackSpecialEvent(context, event, new HashMap<>());
    }

    public void trackRevenueEvent(Context context, double amount, String currency) {
        UnionFacebook.trackRevenueEvent(context, amount, currency);
    }

    public void trackPreRevenueEvent(Context context, double amount, String currency, HashMap<String, Object> values) {
        UnionFacebook.trackPreRevenueEvent(context, amount, currency, values);
    }

    /**
     * The result is passed on unchanged; in FacebookSignIn and FacebookShare, the sign-in and
     * share callbacks registered on a CallbackManager fire only from onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UnionFacebook.onActivityResult(requestCode, resultCode, data);
    }
}
