/*
 * The publisher SDK's entry: init, accounts, roles and rewards, events and logs, store and ads,
 * share, and the activity's lifecycle. Server calls go through UnionHttpApi, dialogs through
 * FeatureLaunch, Facebook through PluginFacebook.
 */
package com.dalrevex.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.auth.UserPersisted;
import com.dalrevex.sdk.base.event.SDKTrackManager;
import com.dalrevex.sdk.base.plugin.PluginFacebook;
import com.dalrevex.sdk.base.storage.UIDataStorage;
import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionConstants;
import com.dalrevex.sdk.bean.UnionEventParams;
import com.dalrevex.sdk.bean.UnionEventWithPriceParams;
import com.dalrevex.sdk.bean.UnionIpInfo;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.bean.UnionQuestionnaire;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.bean.UnionShareInfo;
import com.dalrevex.sdk.bean.UnionSku;
import com.dalrevex.sdk.bean.UnionTranslate;
import com.dalrevex.sdk.bean.UnionUIConfig;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.AdListener;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.common.interfaces.UnionListener;
import com.dalrevex.sdk.common.utils.Cache;
import com.dalrevex.sdk.common.utils.MetaData;
import com.dalrevex.sdk.feature.FeatureLaunch;
import com.dalrevex.sdk.http.UnionHttpApi;
import com.dalrevex.sdk.http.bean.Resp;
import com.dalrevex.sdk.http.callback.ForwardFailure;
import com.dalrevex.sdk.http.request.ShareConfigData;
import com.dalrevex.sdk.share.ShareCallback;
import com.dalrevex.sdk.share.SharePicture;
import com.adnetwork.RewardedAd;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A single instance, reached through getInstance, holds the SDK's per-process state: the game's
 * listener, one billing client shared by purchase, verify and reissueRewardsSilently, and the
 * preloaded rewarded ads. Most methods hand their work to UnionHttpApi, FeatureLaunch, AuthManager
 * or the Facebook plugin. Every Facebook call here is guarded by the plugin's enable check for the
 * given activity.
 */
public class UnionSDK {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final UnionSDK instance = new UnionSDK();
    /**
     * Both keys live in the SDK's file cache, so getSdkInfo can also read them.
     */
    private static final String CACHE_KEY_DEVICE_ID = "device_id";
    private static final String CACHE_KEY_LANGUAGE = "sdk_language";
    /**
     * Set by the game. logout and AuthManager's page callbacks read it and skip their event when
     * it is null.
     */
    private UnionListener unionListener;
    private final BillingClient billingClient = new BillingClient();
    /**
     * Preloaded ads keyed by ad unit id. An entry is added when a preload finishes and removed
     * when loadAdToShow shows it, so a unit holds at most one ad.
     */
    private final Map<String, RewardedAd> preLoadedAds = new HashMap<>();
    /**
     * Starts at 0, and with 0 setPreAdList loads nothing until setMaxPreLoadAdNumber raises it.
     */
    private int maxPreLoadAds;

    public static UnionSDK getInstance() {
        return instance;
    }

    /** Starts a new session's log record, loads the database, inits the Facebook plugin and fetches the UI config. */
    public void initSDK(Application application, Activity activity, DispatcherCallback<JsonObject> callback) {
        Logger.print("UnionSDK", "initSDK");
        // Clearing the old config first means startCustomService does nothing until the new config
        // is stored in the success branch below.
        UIDataStorage.setCfg(null);
        // setRecording(true) turns recording on without emptying the record; only
        // setRecording(false) and takeLines empty it.
        Logger.setRecording(true);
        FeatureLaunch.loadAppDatabase(activity);
        // Facebook is initialised only when the plugin reports itself enabled for this activity.
        if (PluginFacebook.getInstance().enable(activity)) PluginFacebook.getInstance().init(application);
        UnionHttpApi.getUIConfig(activity, new ForwardFailure<JsonObject>(callback) {
            @Override
            public void onSuccess(String msg, JsonObject data) {
                // The config is stored before the game's callback runs, so customer service
                // already works inside that callback; the game still receives the raw JSON.
                UIDataStorage.setCfg(new Gson().fromJson(data, UnionUIConfig.class));
                callback.onSuccess(msg, data);
            }
        }, new TypeToken<Resp<JsonObject>>() {
        });
    }

    /** The device and app facts the game asks for by key; "" for a key with no value. */
    public String getSystemInfo(Context context, String key) {
        Locale locale = Locale.getDefault();
        switch (key) {
            case "os_type":
                return "android";
            case "os_version":
                return Build.VERSION.RELEASE;
            case "phone_model":
                return Build.MODEL;
            case "timezone":
                // Offset in whole hours, truncated toward zero: +5:30 is 19800000 ms, and 19800000
                // / 3600000 gives "5"; -3:30 gives "-3". Daylight saving in force at the current
                // instant is included.
                return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
            case "client_language":
                return locale.getLanguage();
            case "client_country_code":
                return locale.getCountry();
            case "last_open_phone_ts":
                // Wall-clock now minus the time since boot is the boot moment, in seconds: now
                // 1700000000000 ms with 3600000 ms since boot gives 1699996400.
                return String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000);
            case "last_os_update_ts":
                // Build.TIME is in milliseconds, so this gives the build's time in seconds.
                return String.valueOf(Build.TIME / 1000);
            case "cpu_model":
                return Build.HARDWARE;
            case "cpu_core":
                return String.valueOf(Runtime.getRuntime().availableProcessors());
            case "cpu_hz":
                // The kernel's cpufreq file holds the maximum in kHz as text; readLine turns any
                // read problem into "".
                return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            case "ram":
                ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
                // Total RAM in bytes, not the free amount.
                return String.valueOf(memory.totalMem);
            case "disk":
                // Total size in bytes of the partition holding the data directory.
                return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
            case "device_name":
                String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
                // Falls back to the device code name when no user-set name is stored.
                return name != null ? name : Build.DEVICE;
            case "board_model":
                return Build.BOARD;
            case "phone_brand":
                return Build.BRAND;
            case "manufacturer":
                return Build.MANUFACTURER;
            case "net_type":
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // No active network and an active network that is not connected both give "none".
                if (network == null || !network.isConnected()) return "none";
                // Any connected type other than Wi-Fi, ethernet included, is reported as "mobile".
                return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            case "net_op":
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            case "gaid":
                // Gives "" when the advertising id cannot be read; see getAdvertisingId.
                return getAdvertisingId(context);
            case "app_set_id":
                // The app-scoped id of this install, as the device id.
                return getDeviceId(context);
            case "android_id":
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            case "device_id":
                return getDeviceId(context);
            case "platform":
                return MetaData.getInstance(context).getPlatform();
            case "env":
                return MetaData.getInstance(context).getValue("ENV");
            default:
                // Unknown keys give "" rather than throwing, but a null key throws in the String
                // switch itself.
                return "";
        }
    }

    /**
     * Reads only the first line of a text file, trimmed. An empty file, or any failure to open or
     * read it, gives "", so callers never see an exception.
     */
    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line != null ? line.trim() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** The SDK's cached value under key, e.g. latest_login_type; "" when none. */
    public String getSdkInfo(Context context, String key) {
        // Reads any key of the file cache, including device_id, sdk_language and the latest login
        // type that AuthManager writes after each sign-in.
        return Cache.getInstance().getFileCache(context).readString(key);
    }

    public void setUnionListener(UnionListener listener) {
        unionListener = listener;
    }

    public UnionListener getUnionListener() {
        return unionListener;
    }

    /** Signs in the saved user with its token, or opens the login dialog. */
    public void signIn(Activity activity, DispatcherCallback<UnionUser> callback) {
        // Null when no one has signed in, or after logout or a failed token sign-in cleared the
        // saved user.
        UnionUser user = UserPersisted.getAuthUser(activity);
        if (user == null) {
            // AuthManager keeps one pending callback, which the login page answers once and then
            // clears; a second signIn before that replaces the first caller's callback.
            AuthManager.setLoginCallback(callback);
            FeatureLaunch.launchAccountBindOrSwitchDialog(activity, "login");
            return;
        }
        // The saved token is sent as a type token login; AuthManager saves the refreshed user and
        // a login record before this success runs.
        AuthManager.signInWithToken(activity, user.token, new ForwardFailure<UnionUser>(callback) {
            @Override
            public void onSuccess(String msg, UnionUser data) {
                callback.onSuccess(msg, data);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Dropping the saved user makes the next signIn open the login dialog instead of
                // retrying the same token.
                UserPersisted.setAuthUser(activity, null);
                super.onFailure(code, msg);
            }
        });
    }

    public void signInWithThird(Activity activity, String type, DispatcherCallback<UnionUser> callback) {
        // Passes no email. Visitor signs in directly; any other third type except facebook with
        // the plugin enabled fails with -1 inside AuthManager.
        AuthManager.signIn(activity, type, null, callback);
    }

    public void bindWithThird(Activity activity, String type, DispatcherCallback<UnionUser> callback) {
        // Any type other than goat goes through the Facebook plugin first. A server code 1003 also
        // opens a prompt dialog before the failure reaches callback.
        AuthManager.bind(activity, type, null, callback);
    }

    public void logout(Activity activity) {
        // Only the saved user is cleared, with nothing sent to the server; the listener hears
        // logoutEvent after the user is gone.
        UserPersisted.setAuthUser(activity, null);
        if (unionListener != null) unionListener.logoutEvent();
    }

    public void showBindAccount(Activity activity) {
        FeatureLaunch.launchAccountBindOrSwitchDialog(activity);
    }

    public void showSwitchAccount(Activity activity) {
        // The page name matches the one AuthManager.pageCallback routes to the listener's
        // switchAccountEvent.
        FeatureLaunch.launchAccountBindOrSwitchDialog(activity, "switchAccount");
    }

    public void showCancellationAccount(Activity activity) {
        FeatureLaunch.launchAccountCancellationDialog(activity);
    }

    public void startProfile(Activity activity, UnionRole role) {
        FeatureLaunch.launchAccountLinkDialog(activity);
    }

    /** Reports the role, then checks the role's activity popups. */
    public void trackRole(Activity activity, UnionRole role, DispatcherCallback<JsonObject> callback) {
        // On success, orLog opens the activities-dialog check first and then passes the result to
        // callback. A failure goes straight to callback, or to DispatcherSuccess's own handling
        // when callback is null.
        UnionHttpApi.trackRole(activity, role, orLog(callback, (msg, data) -> FeatureLaunch.launchActivitiesDialog(activity, role)), new TypeToken<Resp<JsonObject>>() {
        });
    }

    public void preRegister(Activity activity, UnionRole role, DispatcherCallback<JsonObject> callback) {
        UnionHttpApi.preRegister(activity, role, callback, new TypeToken<Resp<JsonObject>>() {
        });
    }

    public void attributionReward(Activity activity, UnionRole role, DispatcherCallback<None> callback) {
        UnionHttpApi.attributionReward(activity, role, callback, new TypeToken<Resp<None>>() {
        });
    }

    public void getQuestionnaireInfo(Activity activity, String url, DispatcherCallback<UnionQuestionnaire> callback) {
        JsonObject request = new JsonObject();
        request.addProperty("url", url);
        UnionHttpApi.getQuestionnaireInfo(activity, request, callback, new TypeToken<Resp<UnionQuestionnaire>>() {
        });
    }

    public void getSharedMessage(Activity activity, ShareConfigData config, DispatcherCallback<UnionShareInfo> callback) {
        UnionHttpApi.getShareInfo(activity, config, callback, new TypeToken<Resp<UnionShareInfo>>() {
        });
    }

    public void getTranslateInfo(Activity activity, String lang, String content, DispatcherCallback<UnionTranslate> callback) {
        UnionTranslate request = new UnionTranslate();
        request.lang = lang;
        request.content = content;
        UnionHttpApi.getTranslateInfo(activity, request, callback, new TypeToken<Resp<UnionTranslate>>() {
        });
    }

    public void getIpInfo(Activity activity, DispatcherCallback<UnionIpInfo> callback) {
        UnionHttpApi.getIpInfo(activity, callback, new TypeToken<Resp<UnionIpInfo>>() {
        });
    }

    /** Shares to a platform: only facebook is in this build. */
    public void share(Activity activity, String platform, SharePicture picture, DispatcherCallback<None> callback) {
        // Any platform other than facebook, or facebook with the plugin disabled, fails at once
        // with -1 and opens no dialog.
        if (!TextUtils.equals(platform, UnionConstants.LOGIN_TYPE_FACEBOOK) || !PluginFacebook.getInstance().enable(activity)) {
            callback.onFailure(-1, "Sharing to " + platform + " is not available in this build");
            return;
        }
        PluginFacebook.getInstance().share(activity, picture, new ShareCallback() {
            @Override
            public void onSuccess(String postId) {
                // The post id is handed back as the message, with an empty None as data.
                callback.onSuccess(postId, new None());
            }

            @Override
            public void onCancel() {
                // Cancel is told apart from failure only by its code: -2 against -1.
                callback.onFailure(-2, "Share cancelled");
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(-1, msg);
            }
        });
    }

    public void logEvent(Activity activity, String eventName) {
        // An event without values sends an empty map to both trackers.
        logEvent(activity, eventName, new HashMap<>());
    }

    public void logEvent(Activity activity, String eventName, UnionEventParams params) {
        logEvent(activity, eventName, new HashMap<>());
    }

    public void logEvent(Activity activity, String eventName, UnionEventWithPriceParams params) {
        // Only currency and amount are forwarded, under these two keys.
        HashMap<String, Object> values = new HashMap<>();
        values.put("currency", params.currency);
        values.put("amount", params.amount);
        logEvent(activity, eventName, values);
    }

    private void logEvent(Activity activity, String eventName, HashMap<String, Object> values) {
        // The SDK's own tracker always gets the event; Facebook gets the same name and values only
        // when its plugin is enabled.
        SDKTrackManager.getInstance().trackParamOnlyLog(activity, eventName, values);
        if (PluginFacebook.getInstance().enable(activity)) PluginFacebook.getInstance().trackEvent(activity, eventName, values);
    }

    /** Sends the recorded log lines to the server. */
    public void uploadHbLogs(Activity activity) {
        JsonObject request = new JsonObject();
        // takeLines empties the record as it copies it, so each line is sent at most once and a
        // failed upload does not put lines back.
        request.add("lines", new Gson().toJsonTree(Logger.takeLines()));
        // With no game callback and no success action, the result only reaches DispatcherSuccess's
        // own handling.
        UnionHttpApi.uploadLogs(activity, request, orLog(null, null), new TypeToken<Resp<JsonObject>>() {
        });
    }

    public void closeHBLogs(Activity activity) {
        // Turning recording off also empties the record, so uploadHbLogs sends an empty list until
        // initSDK turns recording on again.
        Logger.setRecording(false);
    }

    public void openUrl(Activity activity, String url, UnionRole role) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the config's customer service page for the user and role. */
    public void startCustomService(Activity activity, UnionRole role) {
        UnionUIConfig cfg = UIDataStorage.getCfg();
        // Nothing opens, and the game is not told, when the config has not arrived or has no
        // service url.
        if (cfg == null || TextUtils.isEmpty(cfg.customServiceUrl)) return;
        UnionUser user = UserPersisted.getAuthUser(activity);
        // appendQueryParameter encodes each value. User 42, role r1 and server s3 add
        // user_id=42&role_id=r1&server_id=s3 to the url's own query. role must not be null,
        // because its ids are read directly.
        Uri uri = Uri.parse(cfg.customServiceUrl).buildUpon()
                .appendQueryParameter("user_id", user != null ? user.userId : "")
                .appendQueryParameter("role_id", role.getRoleId())
                .appendQueryParameter("server_id", role.getServerId()).build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void startStore(Activity activity, String packageId, DispatcherCallback<None> callback) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
        // Success is reported as soon as the store intent starts. If no app handles market links,
        // startActivity throws and the callback is not called.
        callback.onSuccess("", new None());
    }

    public void setLanguage(Context context, String language) {
        // The value is only stored. getLanguage returns it at once, and attachBaseContext applies
        // it to contexts created afterwards.
        Cache.getInstance().getFileCache(context).writeString(CACHE_KEY_LANGUAGE, language);
    }

    /** The language set for the SDK, else the device's. */
    public String getLanguage(Context context) {
        String language = Cache.getInstance().getFileCache(context).readString(CACHE_KEY_LANGUAGE);
        // An empty stored value, as on a fresh install, falls back to the device locale's language
        // code.
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    /** base with the SDK's language, when one is set. */
    public Context attachBaseContext(Context base) {
        String language = Cache.getInstance().getFileCache(base).readString(CACHE_KEY_LANGUAGE);
        // With no stored language, the base context is returned unchanged.
        if (TextUtils.isEmpty(language)) return base;
        // The configuration is copied so that the base context keeps its own locale.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        // The stored value is read as a BCP 47 tag, so "pt-BR" gives Portuguese for Brazil.
        config.setLocale(Locale.forLanguageTag(language));
        return base.createConfigurationContext(config);
    }

    /** This install's id, made once and kept. */
    public String getDeviceId(Context context) {
        Cache.FileCache cache = Cache.getInstance().getFileCache(context);
        String id = cache.readString(CACHE_KEY_DEVICE_ID);
        // A missing or empty cached id produces a random UUID, which is written back. Later calls,
        // including the device_id and app_set_id keys, then return the same value.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            cache.writeString(CACHE_KEY_DEVICE_ID, id);
        }
        return id;
    }

    public String getAdvertisingId(Context context) {
        try {
            // Any exception, for example from missing Google Play services, is logged and becomes
            // "".
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            Logger.print("UnionSDK", "getAdvertisingId", e);
            return "";
        }
    }

    /** The server catalogue's products among skuIds, by id. */
    public void getProductIdDetails(Activity activity, List<String> skuIds, DispatcherCallback<Map<String, UnionSku>> callback) {
        JsonObject request = new JsonObject();
        // The ids go as a JSON array under skuIds; the reply maps each known product id to its
        // UnionSku.
        request.add("skuIds", new Gson().toJsonTree(skuIds));
        UnionHttpApi.getProducts(activity, request, callback, new TypeToken<Resp<Map<String, UnionSku>>>() {
        });
    }

    /** Makes the server's order, then pays it through the store; a paid order is verified and consumed. */
    public void purchase(Activity activity, UnionPay pay, DispatcherCallback<JsonObject> callback) {
        // The steps run in this order: server order, Facebook pre-revenue event, store payment,
        // server verify, consume, Facebook revenue event, then the game's callback.
        UnionHttpApi.createOrder(activity, pay, new ForwardFailure<JsonObject>(callback) {
            @Override
            public void onSuccess(String msg, JsonObject order) {
                // The reply must carry orderId, which goes both into the billing flow and into the
                // Facebook event's values.
                String orderId = order.get("orderId").getAsString();
                HashMap<String, Object> values = new HashMap<>();
                values.put("product_id", pay.skuId);
                values.put("order_id", orderId);
                if (PluginFacebook.getInstance().enable(activity)) {
                    PluginFacebook.getInstance().trackPreRevenueEvent(activity, pay.amount, pay.currency, values);
                }
                billingClient.launchBillingFlow(activity, pay.skuId, orderId, (code, purchases) -> {
                    // A non-OK code, or OK with an empty list, ends the purchase with that code;
                    // in the empty case the failure code is BillingClient.OK.
                    if (code != BillingClient.OK || purchases.isEmpty()) {
                        callback.onFailure(code, "The purchase was not paid");
                        return;
                    }
                    // Only the first purchase is verified. On success verify consumes it first,
                    // then the revenue event fires, then the game gets the server's verify reply.
                    verify(activity, purchases.get(0), orLog(callback, (verifiedMsg, verified) -> {
                        if (PluginFacebook.getInstance().enable(activity)) {
                            PluginFacebook.getInstance().trackRevenueEvent(activity, pay.amount, pay.currency);
                        }
                    }));
                });
            }
        }, new TypeToken<Resp<JsonObject>>() {
        });
    }

    /** Verifies the store's paid purchases that were not consumed, and consumes them. */
    public void reissueRewardsSilently(Activity activity) {
        billingClient.queryPurchases((code, purchases) -> {
            // Each purchase is verified separately with no game callback, and only a verified one
            // is consumed, so a failed one is tried again on a later call.
            for (Purchase purchase : purchases) verify(activity, purchase, orLog(null, null));
        });
    }

    private void verify(Activity activity, Purchase purchase, DispatcherCallback<JsonObject> callback) {
        JsonObject request = new JsonObject();
        // The server checks the store purchase's order id, product and purchase token.
        request.addProperty("orderId", purchase.getAccountOrderId());
        request.addProperty("productId", purchase.getProductId());
        request.addProperty("purchaseToken", purchase.getPurchaseToken());
        // Consuming only after the server accepts the purchase leaves an unverified purchase in
        // the store for reissueRewardsSilently. orLog runs the consume before callback's
        // onSuccess.
        UnionHttpApi.verifyOrder(activity, request, orLog(callback, (msg, order) -> billingClient.consume(purchase)), new TypeToken<Resp<JsonObject>>() {
        });
    }

    public void setMaxPreLoadAdNumber(Activity activity, int max) {
        // Applies to later setPreAdList calls; ads already loaded are kept even when they exceed
        // the new maximum.
        maxPreLoadAds = max;
    }

    /** Preloads the listed ad units, up to the maximum. */
    public void setPreAdList(Activity activity, List<String> identifies, UnionRole role) {
        for (String identify : identifies) {
            // Once the map holds max ads, the rest of the list is skipped; with max 0, nothing
            // loads.
            if (preLoadedAds.size() >= maxPreLoadAds) return;
            RewardedAd.load(activity, identify, new RewardedAd.LoadListener() {
                @Override
                public void onLoaded(RewardedAd ad) {
                    // A second load of the same unit replaces the earlier ad.
                    preLoadedAds.put(identify, ad);
                }

                @Override
                public void onFailed(String msg) {
                    // A failed preload is only logged, and isAdReady stays false for that unit.
                    Logger.print("UnionSDK", "preload failed", identify, msg);
                }
            });
        }
    }

    public boolean isAdReady(Activity activity, String identify) {
        // True from a preload's onLoaded until loadAdToShow takes the ad.
        return preLoadedAds.containsKey(identify);
    }

    /** Shows the preloaded ad of the unit, or loads one first; the reward is the role's ext. */
    public void loadAdToShow(Activity activity, String identify, UnionRole role, AdListener listener) {
        // One listener serves both paths below, so the game gets the same callbacks whether the ad
        // was preloaded or loaded now.
        RewardedAd.PlayListener play = new RewardedAd.PlayListener() {
            @Override
            public void onStart() {
                listener.onAdPlayStart();
            }

            @Override
            public void onReward() {
                // The reward hands the role's ext to the game, not any value from the ad.
                listener.onAdPlayReward(role.getExt());
            }

            @Override
            public void onEnd() {
                listener.onAdPlayEnd();
            }

            @Override
            public void onClose() {
                listener.onAdPlayClose();
            }
        };
        // remove rather than get makes each preloaded ad show only once and frees its place under
        // the preload maximum.
        RewardedAd preLoaded = preLoadedAds.remove(identify);
        if (preLoaded != null) {
            preLoaded.show(activity, play);
            return;
        }
        // With nothing preloaded, the ad is loaded and shown straight away; a load failure reaches
        // onAdPlayFailed and no play callback runs.
        RewardedAd.load(activity, identify, new RewardedAd.LoadListener() {
            @Override
            public void onLoaded(RewardedAd ad) {
                ad.show(activity, play);
            }

            @Override
            public void onFailed(String msg) {
                listener.onAdPlayFailed(msg);
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.print("UnionSDK", "onActivityResult", requestCode, resultCode);
        // The result goes to the Facebook plugin only when it is enabled.
        if (PluginFacebook.getInstance().enable(activity)) PluginFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // These lifecycle hooks only log; while recording, their lines also join the record that
        // uploadHbLogs sends.
        Logger.print("UnionSDK", "onNewIntent", intent);
    }

    public void onStart(Activity activity) {
        Logger.print("UnionSDK", "onStart");
    }

    public void onRestart(Activity activity) {
        Logger.print("UnionSDK", "onRestart");
    }

    public void onResume(Activity activity) {
        Logger.print("UnionSDK", "onResume");
    }

    public void onPause(Activity activity) {
        Logger.print("UnionSDK", "onPause");
    }

    public void onStop(Activity activity) {
        Logger.print("UnionSDK", "onStop");
    }

    public void onDestroy(Activity activity) {
        Logger.print("UnionSDK", "onDestroy");
    }

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        Logger.print("UnionSDK", "onKeyDown", keyCode);
        // Returning false leaves the key to the activity; the SDK never consumes keys.
        return false;
    }

    public void dispatchTouchEvent(Activity activity, MotionEvent event) {
        // Logs the action code, such as 0 for a press and 1 for a release.
        Logger.print("UnionSDK", "dispatchTouchEvent", event.getAction());
    }

    /**
     * The success step that orLog runs before the caller's onSuccess.
     */
    private interface Success<T> {
        void run(String msg, T data);
    }

    /** callback when the caller gave one, else one that runs then on success and logs the rest. */
    private static <T> DispatcherCallback<T> orLog(DispatcherCallback<T> callback, Success<T> then) {
        // Either argument may be null. On success, then runs before callback; without a callback,
        // failures and errors fall to DispatcherSuccess's own onFailure and onError.
        return new DispatcherSuccess<T>() {
            @Override
            public void onSuccess(String msg, T data) {
                if (then != null) then.run(msg, data);
                if (callback != null) callback.onSuccess(msg, data);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) callback.onFailure(code, msg);
                else super.onFailure(code, msg);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onError(e);
                else super.onError(e);
            }
        };
    }
}
