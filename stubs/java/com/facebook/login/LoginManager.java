/*
 * Stand-in for the Facebook SDK's LoginManager. No Facebook app or server is reached: a login
 * answers at once with this device's stand-in Facebook user for the app id and a new token.
 */
package com.facebook.login;

import android.app.Activity;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE);
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String appId = FacebookSdk.getApplicationId();
        if (appId == null) {
            callback.onError(new FacebookException("No application id"));
            return;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = String.valueOf(Math.abs((appId + androidId).hashCode()));
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
