/*
 * Sends events to the SDK server's event log.
 */
package com.dalrevex.sdk.base.event;

import android.content.Context;

import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.http.UnionHttpApi;
import com.dalrevex.sdk.http.bean.Resp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class SDKTrackManager {

    private static final SDKTrackManager instance = new SDKTrackManager();

    public static SDKTrackManager getInstance() {
        return instance;
    }

    public void trackParamOnlyLog(Context context, String eventName) {
        // The one-argument form sends an empty map, so the request still carries "params", as an
        // empty JSON object.
        trackParamOnlyLog(context, eventName, new HashMap<>());
    }

    public void trackParamOnlyLog(Context context, String eventName, HashMap<String, Object> params) {
        // The body is {"event": name, "params": {...}}; for example event "login" with params
        // {level=5} becomes {"event":"login","params":{"level":5}}.
        JsonObject request = new JsonObject();
        request.addProperty("event", eventName);
        request.add("params", new Gson().toJsonTree(params));
        // The reply is parsed as Resp<None> through the TypeToken, and the success handler does
        // nothing; failures and errors reach only DispatcherSuccess's logging, so the caller never
        // learns the outcome.
        UnionHttpApi.trackEvent(context, request, new DispatcherSuccess<None>() {
            @Override
            public void onSuccess(String msg, None data) {
            }
        }, new TypeToken<Resp<None>>() {
        });
    }
}
