/*
 * Stand-in for the Facebook SDK's GraphRequest. No Graph API is reached: the answer is made from
 * the token's user: /me (id, name), /me/friends (no friends), /me/ids_for_business (this app's
 * id for the user), and token_for_business (a token for the user and the business app).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    public GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                callback.onCompleted(new GraphResponse(answer()));
            } catch (JSONException e) {
                // The SDK reports a failed request as an error in the GraphResponse, but here the
                // exception is thrown on the main thread.
                throw new FacebookException(e.getMessage());
            }
        });
    }

    private JSONObject answer() throws JSONException {
        String userId = accessToken.getUserId();
        JSONObject json = new JSONObject();
        switch (graphPath) {
            case "/me":
                return json.put("id", userId).put("name", "Facebook User " + userId);
            case "/me/friends":
                return json.put("data", new JSONArray());
            case "/me/ids_for_business":
                JSONObject app = new JSONObject().put("id", FacebookSdk.getApplicationId());
                return json.put("data", new JSONArray().put(new JSONObject().put("id", userId).put("app", app)));
            default:
                // Any other path gets this answer, and business_app_id is the only parameter read.
                String business = parameters.getString("business_app_id", "");
                return json.put("id", userId).put("token_for_business", Integer.toHexString((userId + business).hashCode()));
        }
    }
}
