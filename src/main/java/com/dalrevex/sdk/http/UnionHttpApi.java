/*
 * The SDK server's calls. Each posts its request as JSON, with the saved user's token and the
 * device id, to SDK_HOST + path on a background thread, and hands the reply to the callback on the
 * main thread: code 0 to onSuccess, another code to onFailure, an exception to onError.
 */
package com.dalrevex.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.auth.UserPersisted;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.utils.MetaData;
import com.dalrevex.sdk.http.bean.Resp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each public method only picks a fixed path and forwards to post, so the request, token,
 * threading and callback rules in post apply to every endpoint alike; methods without a request
 * argument send a body with just token and device_id.
 */
public class UnionHttpApi {

    /**
     * One shared Gson instance serves every call and every pool thread; Gson instances are
     * thread-safe.
     */
    private static final Gson GSON = new Gson();
    /**
     * A cached pool reuses idle threads and starts a new one when none is free, so concurrent
     * requests never wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static <T> void getUIConfig(Context context, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/sdk/config", null, callback, type);
    }

    public static <T> void login(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/account/login", request, callback, type);
    }

    public static <T> void bind(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/account/bind", request, callback, type);
    }

    public static <T> void getUserBindInfo(Context context, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/account/bind_info", null, callback, type);
    }

    public static <T> void getCanDeleteAccount(Context context, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/account/can_delete", null, callback, type);
    }

    public static <T> void deleteAccount(Context context, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/account/delete", null, callback, type);
    }

    public static <T> void trackRole(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/role/report", request, callback, type);
    }

    public static <T> void getCheckPopup(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/popup/check", request, callback, type);
    }

    public static <T> void postPopupContent(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/popup/content", request, callback, type);
    }

    public static <T> void preRegister(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/reward/pre_register", request, callback, type);
    }

    public static <T> void attributionReward(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/reward/attribution", request, callback, type);
    }

    public static <T> void getQuestionnaireInfo(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/questionnaire/info", request, callback, type);
    }

    public static <T> void getShareInfo(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/share/info", request, callback, type);
    }

    public static <T> void getTranslateInfo(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/translate", request, callback, type);
    }

    public static <T> void getIpInfo(Context context, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/ip/info", null, callback, type);
    }

    public static <T> void trackEvent(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/event/track", request, callback, type);
    }

    public static <T> void uploadLogs(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/log/upload", request, callback, type);
    }

    public static <T> void getProducts(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/pay/products", request, callback, type);
    }

    public static <T> void createOrder(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/pay/order", request, callback, type);
    }

    public static <T> void verifyOrder(Context context, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        post(context, "/pay/verify", request, callback, type);
    }

    private static <T> void post(Context context, String path, Object request, DispatcherCallback<T> callback, TypeToken<Resp<T>> type) {
        // The request must serialize to a JSON object; getAsJsonObject throws on an array or
        // primitive, and because this runs on the caller's thread before the executor, that
        // exception reaches the caller rather than onError.
        JsonObject body = request == null ? new JsonObject() : GSON.toJsonTree(request).getAsJsonObject();
        UnionUser user = UserPersisted.getAuthUser(context);
        // addProperty replaces any existing member, so a request field named token or device_id is
        // overwritten; with no saved user the token is sent as an empty string.
        body.addProperty("token", user != null ? user.token : "");
        body.addProperty("device_id", UnionSDK.getInstance().getDeviceId(context));
        String url = MetaData.getInstance(context).getValue("SDK_HOST") + path;
        Logger.print("UnionHttpApi", url, body);
        // The Handler is bound to the main looper, not the caller's, so every callback runs on the
        // main thread even when post is called from a background thread.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Connect waits up to 5 s and each read up to 10 s; a timeout throws and is
                // delivered to onError.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closing the output stream finishes the request body before the response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                Resp<T> resp;
                // getInputStream throws for HTTP error statuses such as 404 or 500, so those reach
                // onError, never onFailure; only a parsed body with a non-zero code reaches
                // onFailure.
                try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    // The TypeToken carries the full generic type, so data is parsed into the
                    // caller's T, for example None for Resp<None>.
                    resp = GSON.fromJson(in, type.getType());
                }
                main.post(() -> {
                    // Only code 0 counts as success; any other value, negative included, goes to
                    // onFailure with the server's msg.
                    if (resp.code == 0) callback.onSuccess(resp.msg, resp.data);
                    else callback.onFailure(resp.code, resp.msg);
                });
            } catch (Exception e) {
                // Only Exception is caught, so an Error thrown on the pool thread reaches no
                // callback; caught exceptions are logged, then handed to onError on the main
                // thread.
                Logger.print("UnionHttpApi", url, e);
                main.post(() -> callback.onError(e));
            }
        });
    }
}
