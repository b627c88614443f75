/*
 * Facebook sign-in and the Graph calls made for the signed-in user; a Graph call signs in first
 * when nobody is signed in.
 */
package com.dalrevex.sdk.facebook.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrevex.sdk.Logger;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Map;

/**
 * A singleton whose one CallbackManager serves every login started here, including the logins that
 * signedIn starts for Graph calls.
 */
public class FacebookSignIn {

    public interface SignInCallback {
        /** token is the sign-in token, or the token for business that was asked for. */
        void onSuccess(String facebookId, String token, JsonObject data);

        void onFailure(String msg);
    }

    public interface FetchAppsCallback {
        void onSuccess(JsonArray apps);

        void onFailure(String msg);
    }

    private static final FacebookSignIn instance = new FacebookSignIn();
    /**
     * Login results reach the registered callback only when the host passes its activity results
     * to onActivityResult below.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static FacebookSignIn getInstance() {
        return instance;
    }

    public void login(Activity activity, String companyID, SignInCallback callback) {
        // The app id is set process-wide, and requestBusinessId and requestBusinessToken later
        // reuse it through FacebookSdk.getApplicationId.
        FacebookSdk.setApplicationId(companyID);
        // The callback is registered before logInWithReadPermissions, so the result that comes
        // back through onActivityResult finds it.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                Logger.print("plugin-facebook", "login success", token.getUserId());
                // A plain login passes null data; the Facebook user id and token string come from
                // the new access token.
                callback.onSuccess(token.getUserId(), token.getToken(), null);
            }

            @Override
            public void onCancel() {
                // A cancel is reported as a failure with fixed text, so callers can tell it from
                // an error only by the message.
                callback.onFailure("Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                callback.onFailure(error.getMessage());
            }
        });
        // user_friends is asked for along with the profile because getFriendList reads
        // /me/friends.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    public void getFriendList(Activity activity, String companyID, SignInCallback callback) {
        // Uses the current token if there is one and otherwise logs in first; the raw /me/friends
        // response is passed on as data, together with the user id and token.
        signedIn(activity, companyID, callback, token -> graph(token, "/me/friends", null, data -> callback.onSuccess(token.getUserId(), token.getToken(), data)));
    }

    public void requestBusinessId(Activity activity, FetchAppsCallback callback) {
        // signedIn uses this callback only for onFailure, so the empty onSuccess is never reached;
        // the apps list comes from the Graph action.
        signedIn(activity, FacebookSdk.getApplicationId(), new SignInCallback() {
            @Override
            public void onSuccess(String facebookId, String token, JsonObject data) {
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        }, token -> graph(token, "/me/ids_for_business", null, data -> callback.onSuccess(data.getAsJsonArray("data"))));
    }

    /** Asks for the user's token for business; jsonObject holds the request's parameters. */
    public void requestBusinessToken(Activity activity, String facebookId, JsonObject jsonObject, SignInCallback callback) {
        signedIn(activity, FacebookSdk.getApplicationId(), callback, token -> {
            Bundle parameters = new Bundle();
            parameters.putString("fields", "token_for_business");
            // Each extra parameter is copied as text, so its values must be JSON primitives,
            // because getAsString throws for objects and arrays; a "fields" entry replaces the
            // default.
            if (jsonObject != null) {
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    parameters.putString(entry.getKey(), entry.getValue().getAsString());
                }
            }
            // The token_for_business value from the response becomes the token argument, and the
            // whole response is passed as data.
            graph(token, "/" + facebookId, parameters, data -> callback.onSuccess(facebookId, data.get("token_for_business").getAsString(), data));
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handled is false when the request code does not belong to a request made through this
        // CallbackManager.
        boolean handled = callbackManager.onActivityResult(requestCode, resultCode, data);
        Logger.print("plugin-facebook", "sign-in onActivityResult", requestCode, resultCode, handled);
    }

    private interface TokenAction {
        void run(AccessToken token);
    }

    private interface GraphAction {
        void run(JsonObject data);
    }

    /**
     * Either runs action at once with the current token, or logs in with companyID and runs it
     * after success; failure receives only onFailure, never onSuccess.
     */
    private void signedIn(Activity activity, String companyID, SignInCallback failure, TokenAction action) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            action.run(current);
            return;
        }
        login(activity, companyID, new SignInCallback() {
            @Override
            public void onSuccess(String facebookId, String token, JsonObject data) {
                // The token is read back from AccessToken.getCurrentAccessToken because action
                // needs the AccessToken object, and the LoginManager sets it as current when the
                // login succeeds.
                action.run(AccessToken.getCurrentAccessToken());
            }

            @Override
            public void onFailure(String msg) {
                failure.onFailure(msg);
            }
        });
    }

    private void graph(AccessToken token, String path, Bundle parameters, GraphAction action) {
        // The org.json response is turned into text and parsed again into a Gson JsonObject, so
        // actions work with Gson types.
        GraphRequest request = GraphRequest.newGraphPathRequest(token, path, response ->
                action.run(JsonParser.parseString(response.getJSONObject().toString()).getAsJsonObject()));
        // With null parameters, the request keeps the parameters that newGraphPathRequest set.
        if (parameters != null) request.setParameters(parameters);
        request.executeAsync();
    }
}
