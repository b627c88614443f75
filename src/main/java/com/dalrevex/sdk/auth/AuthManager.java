/*
 * Sign-in and bind. visitor signs in to this device's account; facebook signs in through the
 * Facebook plugin, then to the account bound to that Facebook user; common and goat sign in to the
 * account that has the email linked. Each sign-in saves the user, a login record and the type.
 */
package com.dalrevex.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.base.plugin.PluginFacebook;
import com.dalrevex.sdk.bean.UnionConstants;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.UnionListener;
import com.dalrevex.sdk.common.utils.Cache;
import com.dalrevex.sdk.common.utils.Toaster;
import com.dalrevex.sdk.db.DataRepository;
import com.dalrevex.sdk.db.entity.LoginRecordEntity;
import com.dalrevex.sdk.event.SDKSpecialEvent;
import com.dalrevex.sdk.facebook.authentication.FacebookSignIn;
import com.dalrevex.sdk.feature.FeatureLaunch;
import com.dalrevex.sdk.http.UnionHttpApi;
import com.dalrevex.sdk.http.bean.Resp;
import com.dalrevex.sdk.http.callback.ForwardFailure;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class AuthManager {

    /** The server's code for a third account that is bound to another user. */
    private static final int CODE_BOUND_TO_OTHER = 1003;
    private static DispatcherCallback<UnionUser> loginCallback;

    public static UnionUser currentLoginUser(Context context) {
        return UserPersisted.getAuthUser(context);
    }

    /** The pending signIn's callback, which a sign-in on the login page answers. */
    public static void setLoginCallback(DispatcherCallback<UnionUser> callback) {
        loginCallback = callback;
    }

    public static void signIn(Activity activity, String type, String email, DispatcherCallback<UnionUser> callback) {
        JsonObject request = new JsonObject();
        request.addProperty("type", type);
        if (TextUtils.equals(type, UnionConstants.LOGIN_TYPE_VISITOR)) {
            login(activity, request, callback);
        } else if (TextUtils.equals(type, UnionConstants.LOGIN_TYPE_ACCOUNT) || TextUtils.equals(type, "goat")) {
            request.addProperty("type", "goat");
            request.addProperty("email", email);
            login(activity, request, callback);
        } else {
            withThird(activity, type, request, callback, () -> login(activity, request, callback));
        }
    }

    /** Signs in with a login record's token. */
    public static void signInWithToken(Activity activity, String token, DispatcherCallback<UnionUser> callback) {
        JsonObject request = new JsonObject();
        request.addProperty("type", "token");
        request.addProperty("login_token", token);
        login(activity, request, callback);
    }

    /** Binds a third account, or with type goat links the email, to the signed-in user. */
    public static void bind(Activity activity, String type, String email, DispatcherCallback<UnionUser> callback) {
        JsonObject request = new JsonObject();
        request.addProperty("type", type);
        request.addProperty("email", email);
        Runnable send = () -> UnionHttpApi.bind(activity, request, new ForwardFailure<UnionUser>(callback) {
            @Override
            public void onSuccess(String msg, UnionUser user) {
                UserPersisted.setAuthUser(activity, user);
                callback.onSuccess(msg, user);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == CODE_BOUND_TO_OTHER) FeatureLaunch.launchPromptDialog(activity, msg);
                super.onFailure(code, msg);
            }
        }, new TypeToken<Resp<UnionUser>>() {
        });
        if (TextUtils.equals(type, "goat")) send.run();
        else withThird(activity, type, request, callback, send);
    }

    /**
     * What a sign-in or bind from an account dialog's page leads to: on the login page the pending
     * signIn's callback, on the switch page switchAccountEvent, on the bind page bindAccountEvent.
     * done runs after a success; a failure is shown as a toast.
     */
    public static DispatcherCallback<UnionUser> pageCallback(Activity activity, String page, Runnable done) {
        return new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String msg, UnionUser user) {
                done.run();
                UnionListener listener = UnionSDK.getInstance().getUnionListener();
                if (TextUtils.equals(page, "login")) {
                    if (loginCallback != null) loginCallback.onSuccess(msg, user);
                    loginCallback = null;
                } else if (TextUtils.equals(page, "switchAccount")) {
                    if (listener != null) listener.switchAccountEvent(user);
                } else if (listener != null) {
                    listener.bindAccountEvent(user);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Toaster.show(activity, msg);
            }

            @Override
            public void onError(Exception e) {
                Toaster.show(activity, String.valueOf(e.getMessage()));
            }
        };
    }

    /** Adds the third account's id and token to the request, then sends it. */
    private static void withThird(Activity activity, String type, JsonObject request, DispatcherCallback<UnionUser> callback, Runnable send) {
        if (!TextUtils.equals(type, UnionConstants.LOGIN_TYPE_FACEBOOK) || !PluginFacebook.getInstance().enable(activity)) {
            callback.onFailure(-1, "The login type " + type + " is not available in this build");
            return;
        }
        PluginFacebook.getInstance().login(activity, new FacebookSignIn.SignInCallback() {
            @Override
            public void onSuccess(String facebookId, String token, JsonObject data) {
                request.addProperty("third_id", facebookId);
                request.addProperty("third_token", token);
                send.run();
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(-1, msg);
            }
        });
    }

    private static void login(Activity activity, JsonObject request, DispatcherCallback<UnionUser> callback) {
        UnionHttpApi.login(activity, request, new ForwardFailure<JsonObject>(callback) {
            @Override
            public void onSuccess(String msg, JsonObject data) {
                UnionUser user = new Gson().fromJson(data, UnionUser.class);
                UserPersisted.setAuthUser(activity, user);
                LoginRecordEntity record = new LoginRecordEntity();
                record.userId = user.userId;
                record.loginType = user.loginType;
                record.token = user.token;
                record.name = TextUtils.isEmpty(user.union) ? user.loginType + " " + user.userId : user.union;
                record.lastLoginTime = System.currentTimeMillis();
                DataRepository.getInstance(activity).saveLoginRecord(record);
                Cache.getInstance().getFileCache(activity).writeString(UnionConstants.CACHE_KEY_LATEST_LOGIN_TYPE, user.loginType);
                if (data.has("isNew") && data.get("isNew").getAsBoolean() && PluginFacebook.getInstance().enable(activity)) {
                    PluginFacebook.getInstance().trackSpecialEvent(activity, SDKSpecialEvent.NEW_ACCOUNT);
                }
                callback.onSuccess(msg, user);
            }
        }, new TypeToken<Resp<JsonObject>>() {
        });
    }
}
