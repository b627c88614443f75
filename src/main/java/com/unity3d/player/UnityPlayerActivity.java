/*
 * Hosts the Unity player view and bridges it to UnionSDK. Unity calls the public U3DSDK* methods;
 * each one posts its work to the UI thread, calls into the SDK, and reports back through
 * UnitySendMessage as a callback name plus a comma-separated string whose first field is a status
 * or command code. onCreate starts SDK initialization and registers account-event listeners. The
 * flags isInitSdk and isAutoLogin reconcile SDK readiness with Unity's init and login requests,
 * and sdkData holds device fields from init plus account_type from login. Every lifecycle, input
 * and result callback is forwarded to both the SDK and the player, with the static mainActivity
 * passed to the SDK as its activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionEventParams;
import com.dalrevex.sdk.bean.UnionEventWithPriceParams;
import com.dalrevex.sdk.bean.UnionIpInfo;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.bean.UnionQuestionnaire;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.bean.UnionShareInfo;
import com.dalrevex.sdk.bean.UnionSku;
import com.dalrevex.sdk.bean.UnionTranslate;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.AdListener;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.common.interfaces.UnionListener;
import com.dalrevex.sdk.common.utils.MetaData;
import com.dalrevex.sdk.http.request.ShareConfigData;
import com.dalrevex.sdk.share.ShareLinkPicture;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IUnityPlayerLifecycleEvents so the player reports its unload and quit back to this
 * activity. Most overrides below use mUnityPlayer without a null check, so they assume onCreate
 * has already built it. onKeyDown is the only one that checks.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    //Unity中接收消息的对象名
    private static final String _u3dName = "AndroidPlatform";
    private String TAG = "Unity3D_MainActivity";//这个标识主要用来打log
    private String deviceAndPackageInfo;//声明设备和包名信息参数
    /**
     * Never assigned anywhere in this class, so it stays false and every isDebug-guarded Log.v
     * call is skipped.
     */
    private boolean isDebug = false; //用来记录是否是debug模式
    /**
     * Set to true only inside the initSDK success runnable and never reset. It gates login, and it
     * decides whether U3DSDKInit re-sends the init callback.
     */
    private boolean isInitSdk = false; //用来记录SDK的初始化状态
    private boolean isInitGame = false; //用来记录游戏的初始化状态
    /**
     * Records a login request that arrived before the SDK was ready. The init success path
     * consumes it once and then clears it; a failed init answers it with the failure instead.
     */
    private boolean isAutoLogin = false; //用来记录是否自动登陆
    /**
     * Rebuilt from scratch by each init pass. The login paths add account_type to it and send the
     * whole object to Unity as command 3001.
     */
    private JSONObject sdkData; //SDK数据
    protected UnityPlayer mUnityPlayer; //Unity播放器视图

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        //下面启动Unity，创建Unity实例，并且添加视图指向，最后调起监听回调
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before any content is set, which is why it precedes
        // super.onCreate and setContentView.
        super.onCreate(savedInstanceState);

        // The possibly rewritten command line is stored back into the intent's "unity" extra
        // before UnityPlayer is constructed. Anything that later reads that extra therefore sees
        // the value returned by updateUnityCommandLineArguments.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this, this);
        // Both static references are set before initSDK is called. getActivity returns
        // mainActivity, so any SDK call made before this point would receive null instead of this
        // activity.
        DeviceInfoManager.mainActivity = this;
        mainActivity = this;// 获得UnityPlayerActivity的实例
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // 下面调用UnionSDK初始化，初始化成功后在UI线程中通知游戏
        UnionSDK.getInstance().initSDK(getApplication(), getActivity(), new DispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String msg, JsonObject result) {
                // runOnUiThread moves this work onto the same thread as the runnables posted by
                // U3DSDKInit and U3DSDKLogin. The isInitSdk and isAutoLogin handshake therefore
                // runs on one thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "UnionSDK: init success");
                        String appName = getAppName(getApplicationContext()); //获取应用名称（label），不是包名
                        deviceAndPackageInfo = getDeviceAndPackageInfo(); //获取设备和包信息
                        String platformId = UnionSDK.getInstance().getSystemInfo(getActivity(), "platform"); //获取当前平台信息
                        String gameInfo = MetaData.getInstance(mainActivity).getValue("GameInfo"); //获取当前游戏的信息
                        // Keys are fixed names that the Unity side reads. Some are filled from a
                        // differently named system-info key: device_model comes from
                        // "phone_model", and client_countrycode comes from "client_country_code".
                        sdkData = new JSONObject();

                        try {
                            //获取系列的本地数据信息
                            sdkData.put("os_type", UnionSDK.getInstance().getSystemInfo(getActivity(), "os_type"));
                            sdkData.put("os_version", UnionSDK.getInstance().getSystemInfo(getActivity(), "os_version"));
                            sdkData.put("device_model", UnionSDK.getInstance().getSystemInfo(getActivity(), "phone_model"));
                            // timezone is stored as a JSON number, not a string. A non-numeric
                            // value makes Integer.parseInt throw NumberFormatException, which the
                            // JSONException catch below does not handle.
                            sdkData.put("timezone", Integer.parseInt(UnionSDK.getInstance().getSystemInfo(getActivity(), "timezone")));
                            sdkData.put("client_language", UnionSDK.getInstance().getSystemInfo(getActivity(), "client_language"));
                            sdkData.put("client_countrycode", UnionSDK.getInstance().getSystemInfo(getActivity(), "client_country_code"));
                            sdkData.put("last_open_phone_ts", UnionSDK.getInstance().getSystemInfo(getActivity(), "last_open_phone_ts"));
                            sdkData.put("last_os_update_ts", UnionSDK.getInstance().getSystemInfo(getActivity(), "last_os_update_ts"));
                            sdkData.put("cpu_model", UnionSDK.getInstance().getSystemInfo(getActivity(), "cpu_model"));
                            sdkData.put("cpu_core", UnionSDK.getInstance().getSystemInfo(getActivity(), "cpu_core"));
                            sdkData.put("cpu_hz", UnionSDK.getInstance().getSystemInfo(getActivity(), "cpu_hz"));
                            sdkData.put("ram", UnionSDK.getInstance().getSystemInfo(getActivity(), "ram"));
                            sdkData.put("disk", UnionSDK.getInstance().getSystemInfo(getActivity(), "disk"));
                            sdkData.put("device_name", UnionSDK.getInstance().getSystemInfo(getActivity(), "device_name"));
                            sdkData.put("board_model", UnionSDK.getInstance().getSystemInfo(getActivity(), "board_model"));
                            sdkData.put("phone_brand", UnionSDK.getInstance().getSystemInfo(getActivity(), "phone_brand"));
                            sdkData.put("manufacturer", UnionSDK.getInstance().getSystemInfo(getActivity(), "manufacturer"));
                            sdkData.put("net_type", UnionSDK.getInstance().getSystemInfo(getActivity(), "net_type"));
                            sdkData.put("net_op", UnionSDK.getInstance().getSystemInfo(getActivity(), "net_op"));
                            sdkData.put("imei", UnionSDK.getInstance().getSystemInfo(getActivity(), ""));
                            sdkData.put("gaid", UnionSDK.getInstance().getSystemInfo(getActivity(), "gaid"));
                            sdkData.put("app_set_id", UnionSDK.getInstance().getSystemInfo(getActivity(), "app_set_id"));
                            sdkData.put("vaid", UnionSDK.getInstance().getSystemInfo(getActivity(), ""));
                            sdkData.put("aaid", UnionSDK.getInstance().getSystemInfo(getActivity(), ""));
                            sdkData.put("imsi", UnionSDK.getInstance().getSystemInfo(getActivity(), ""));
                            sdkData.put("idfa", UnionSDK.getInstance().getSystemInfo(getActivity(), ""));
                            sdkData.put("idfv", UnionSDK.getInstance().getSystemInfo(getActivity(), ""));
                            sdkData.put("android_id", UnionSDK.getInstance().getSystemInfo(getActivity(), "android_id"));
                            sdkData.put("device_id", UnionSDK.getInstance().getSystemInfo(getActivity(), "device_id"));
                            sdkData.put("platform", UnionSDK.getInstance().getSystemInfo(getActivity(), "platform"));
                            sdkData.put("env", UnionSDK.getInstance().getSystemInfo(getActivity(), "env"));
                        } catch (JSONException e) {
                            // JSONObject.put declares JSONException, and it is rethrown unchecked
                            // here. If it happens, the runnable stops before the init callback is
                            // sent and before isInitSdk is set.
                            throw new RuntimeException(e);
                        }
                        // The device string from getDeviceAndPackageInfo starts with a comma, so
                        // it joins directly after the app name. For example, app name "Game",
                        // device string ",u1,pkg,1.0,android,M,N,x", platform "p" and game info
                        // "g" give "1,初始化完成|Game,u1,pkg,1.0,android,M,N,x,p,g,,,,", which ends in
                        // four empty fields.
                        sendMessageToU3d("U3D_initCallBack", "1,初始化完成|" + appName +deviceAndPackageInfo+ "," + platformId + "," + gameInfo + ",,,,");
                        // The flag is set only after the init message is queued, so Unity learns
                        // of readiness before any deferred login result arrives.
                        isInitSdk = true;
                        if (isAutoLogin){
                            // The flag is cleared before U3DSDKLogin runs, so the deferred request
                            // fires exactly once. U3DSDKLogin posts a new runnable, which now
                            // finds isInitSdk true and signs in.
                            isAutoLogin = false;
                            U3DSDKLogin();
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                onFailure(-1, e.getMessage());
            }
            @Override
            public void onFailure(int errCode, String msg) {
                // Unity learns that init failed, and a login deferred until init gets its answer.
                sendMessageToU3d("U3D_initCallBack", errCode + "," + msg);
                if (isAutoLogin) {
                    isAutoLogin = false;
                    sendMessageToU3d("U3D_loginCallBack", errCode + "," + msg);
                }
            }
        });

        // Logout, account cancellation and account switch all send the same "1,注销成功" string on
        // U3D_logoutCallBack, so Unity handles all three identically. A bind is reported on
        // U3D_extraCallBack under code 7013, the same code that the 7013 command uses to open the
        // bind page.
        UnionSDK.getInstance().setUnionListener(new UnionListener() {
            @Override
            public void logoutEvent() {
                sendMessageToU3d("U3D_logoutCallBack", "1,注销成功");
            }

            @Override
            public void cancellationAccountEvent(None message) {
                sendMessageToU3d("U3D_logoutCallBack", "1,注销成功");
            }

            @Override
            public void switchAccountEvent(UnionUser unionUser) {
                sendMessageToU3d("U3D_logoutCallBack", "1,注销成功");
            }

            @Override
            public void bindAccountEvent(UnionUser unionUser) {
                // Gson serializes the UnionUser into a JSON object that is appended as the fourth
                // comma field. Because the JSON contains commas itself, Unity has to treat
                // everything after the third comma as one value.
                sendMessageToU3d("U3D_extraCallBack", "7013,1,绑定成功,"+new Gson().toJson(unionUser));
            }
        });
    }

    //下面提供的函数可以在U3D中进行调用
    public void U3DSDKInit() {
        // Init handshake, part two: whichever of this call and SDK initialization finishes last
        // produces the init callback. If the SDK is already ready, this sends U3D_initCallBack
        // again, so Unity receives it twice when the SDK wins the race. If the SDK is not ready,
        // nothing is sent here and the onCreate success path sends it later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Recorded on every call and never cleared.
                isInitGame = true;
                if (isInitSdk){
                    // This block duplicates the onCreate success body field for field and sends an
                    // identical message. A change to the sdkData keys or the init string has to be
                    // made in both places.
                    String appName = getAppName(getApplicationContext()); //获取应用名称（label），不是包名
                    deviceAndPackageInfo = getDeviceAndPackageInfo(); //获取设备和包信息
                    String platformId = UnionSDK.getInstance().getSystemInfo(getActivity(), "platform"); //获取当前平台信息
                    String gameInfo = MetaData.getInstance(mainActivity).getValue("GameInfo"); //获取当前游戏的信息
                    sdkData = new JSONObject();

                    try {
                        //获取系列的本地数据信息
                        sdkData.put("os_type", UnionSDK.getInstance().getSystemInfo(getActivity(), "os_type"));
                        sdkData.put("os_version", UnionSDK.getInstance().getSystemInfo(getActivity(), "os_version"));
                        sdkData.put("device_model", UnionSDK.getInstance().getSystemInfo(getActivity(), "phone_model"));
                        sdkData.put("timezone", Integer.parseInt(UnionSDK.getInstance().getSystemInfo(getActivity(), "timezone")));
                        sdkData.put("client_language", UnionSDK.getInstance().getSystemInfo(getActivity(), "client_language"));
                        sdkData.put("client_countrycode", UnionSDK.getInstance().getSystemInfo(getActivity(), "client_country_code"));
                        sdkData.put("last_open_phone_ts", UnionSDK.getInstance().getSystemInfo(getActivity(), "last_open_phone_ts"));
                        sdkData.put("last_os_update_ts", UnionSDK.getInstance().getSystemInfo(getActivity(), "last_os_update_ts"));
                        sdkData.put("cpu_model", UnionSDK.getInstance().getSystemInfo(getActivity(), "cpu_model"));
                        sdkData.put("cpu_core", UnionSDK.getInstance().getSystemInfo(getActivity(), "cpu_core"));
                        sdkData.put("cpu_hz", UnionSDK.getInstance().getSystemInfo(getActivity(), "cpu_hz"));
                        sdkData.put("ram", UnionSDK.getInstance().getSystemInfo(getActivity(), "ram"));
                        sdkData.put("disk", UnionSDK.getInstance().getSystemInfo(getActivity(), "disk"));
                        sdkData.put("device_name", UnionSDK.getInstance().getSystemInfo(getActivity(), "device_name"));
                        sdkData.put("board_model", UnionSDK.getInstance().getSystemInfo(getActivity(), "board_model"));
                        sdkData.put("phone_brand", UnionSDK.getInstance().getSystemInfo(getActivity(), "phone_brand"));
                        sdkData.put("manufacturer", UnionSDK.getInstance().getSystemInfo(getActivity(), "manufacturer"));
                        sdkData.put("net_type", UnionSDK.getInstance().getSystemInfo(getActivity(), "net_type"));
                        sdkData.put("net_op", UnionSDK.getInstance().getSystemInfo(getActivity(), "net_op"));
                        sdkData.put("imei", UnionSDK.getInstance().getSystemInfo(getActivity(), ""));
                        sdkData.put("gaid", UnionSDK.getInstance().getSystemInfo(getActivity(), "gaid"));
                        sdkData.put("app_set_id", UnionSDK.getInstance().getSystemInfo(getActivity(), "app_set_id"));
                        sdkData.put("vaid", UnionSDK.getInstance().getSystemInfo(getActivity(), ""));
                        sdkData.put("aaid", UnionSDK.getInstance().getSystemInfo(getActivity(), ""));
                        sdkData.put("imsi", UnionSDK.getInstance().getSystemInfo(getActivity(), ""));
                        sdkData.put("idfa", UnionSDK.getInstance().getSystemInfo(getActivity(), ""));
                        sdkData.put("idfv", UnionSDK.getInstance().getSystemInfo(getActivity(), ""));
                        sdkData.put("android_id", UnionSDK.getInstance().getSystemInfo(getActivity(), "android_id"));
                        sdkData.put("device_id", UnionSDK.getInstance().getSystemInfo(getActivity(), "device_id"));
                        sdkData.put("platform", UnionSDK.getInstance().getSystemInfo(getActivity(), "platform"));
                        sdkData.put("env", UnionSDK.getInstance().getSystemInfo(getActivity(), "env"));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    sendMessageToU3d("U3D_initCallBack", "1,初始化完成|" + appName + deviceAndPackageInfo + "," + platformId + "," + gameInfo + ",,,,");
                }
            }
        });
    }
    /**
     * Signs in through the SDK once it is ready. On success it sends sdkData (with account_type
     * added) as extra command 3001, then the login result. On failure it sends "errCode,msg" on
     * U3D_loginCallBack.
     */
    public void U3DSDKLogin() {
        if (isDebug) Log.v(TAG, "U3DSDKLogin!!!");
        //SDK尚未初始化时，记下自动登陆，待初始化完成后再登陆
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the SDK is not initialized, the request is only remembered in isAutoLogin.
                // The init success path replays it, so Unity should not call login a second time
                // while waiting.
                if (isInitSdk) {
                    UnionSDK.getInstance().signIn(getActivity(), new DispatcherCallback<UnionUser>() {
                        @Override
                        public void onSuccess(String msg, UnionUser result) {
                            // Maps the SDK's latest login type string to a numeric code: "gid"
                            // gives 1 and "visitor" gives 4, and the two other listed types give 2
                            // and 3. An unlisted string leaves type at 0. A null string would
                            // throw NullPointerException in the switch.
                            String accountType = UnionSDK.getInstance().getSdkInfo(getActivity(), "latest_login_type"); //获取数据
                            Log.d(TAG, "latest_login_type:" + accountType);
                            int type = 0;
                            switch (accountType) {
                                case "gid":         type = 1;       break;
                                case "google":      type = 2;       break;
                                case "facebook":    type = 3;       break;
                                case "visitor":     type = 4;       break;
                            }
                            try {
                                sdkData.put("account_type", type);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            // The 3001 device-data message is sent before the login callback, so
                            // Unity already holds account_type and device fields when it handles
                            // the login result.
                            sendMessageToU3d("U3D_extraCallBack","3001,"+ sdkData);
                            sendMessageToU3d("U3D_loginCallBack", "1,登陆成功,"+new Gson().toJson(result));
                            Log.d(TAG, msg);
                        }

                        @Override
                        public void onError(Exception e) {
                            onFailure(-1, e.getMessage());
                        }
                        @Override
                        public void onFailure(int errCode, String msg) {
                            // A failure reuses the login callback name with the SDK's error code
                            // in the status position. For example, code -3 with message "x"
                            // becomes "-3,x", which Unity tells apart from success by the leading
                            // field not being 1.
                            sendMessageToU3d("U3D_loginCallBack", errCode+","+msg);
                        }
                    });
                }else  isAutoLogin = true;
            }
        });
    }
    public void U3DSDKPay(String msg) {
        if (isDebug) Log.v(TAG, "U3DSDKPay!!!");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The payload must be a JSON object containing every key read below. A missing
                    // key throws JSONException, which is rethrown unchecked on the UI thread.
                    // order_amt is read as a string and parsed, so "4.99" becomes the double 4.99.
                    JSONObject jsonObject = new JSONObject(msg);
                    UnionPay unionPay = new UnionPay();
                    unionPay.setSkuId(jsonObject.getString("product_id")); //设置充值商品ID
                    unionPay.setAmount(Double.parseDouble(jsonObject.getString("order_amt")));// 设置支付金额
                    unionPay.setCurrency(jsonObject.getString("currency"));// 设置实际支付的币种
                    unionPay.setServerId(jsonObject.getString("server_id"));
                    unionPay.setServerName(jsonObject.getString("server_name"));
                    unionPay.setRoleId(jsonObject.getString("role_id"));
                    unionPay.setRoleName(jsonObject.getString("role_name"));
                    unionPay.setCpOrderId(jsonObject.getString("cp_order_no"));
                    unionPay.setExt(jsonObject.getString("cp_ext"));
                    unionPay.setRoleLevel(jsonObject.getString("role_level"));
                    unionPay.setCreateTime(jsonObject.getString("create_time"));
                    // 调用SDK充值接口
                    UnionSDK.getInstance().purchase(getActivity(), unionPay, new DispatcherSuccess<JsonObject>() {
                        @Override
                        public void onSuccess(String msg, JsonObject result) {
                            return;
                        }
                    });
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
    public void U3DSDKLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnionSDK.getInstance().logout(getActivity());
            }
        });
        if (isDebug) Log.v(TAG, "U3DSDKLogout!!!");
    }
    public void U3DSDKExtraFuntion(String arg) {
        if (isDebug) Log.v(TAG, "U3DSDKSubmitExtendData!!!");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Splitting on commas yields usable separate fields only for plain-argument
                // commands such as "7001,x" or "7023,a,b". For JSON-bodied commands only params[0]
                // is relied on, because the JSON's own commas break the body into pieces. Those
                // commands cut the body out of arg with substring instead.
                String[] params = arg.split(",");
                if (isDebug) Log.v(TAG, "U3DSDKExtraFuntion!----->"+arg);
                // An unlisted code matches no case and there is no default branch, so the call is
                // silently ignored.
                switch (params[0]) {
                    case "1":
                    case "2":
                    case "3":
                    case "8":
                    case "7012":
                    case "7021":
                    case "7022":
                    case "7005":
                    case "9996":
                    case "9997":
                    case "9995":
                    case "9998":
                    case "7026":
                    case "7027":
                    case "7028":{
                            try {
                                // 单字符指令后跟一个逗号，四位指令后跟一个逗号
                                int rolei= 5;
                                if (params[0].equals("1")||params[0].equals("2")||params[0].equals("3")||params[0].equals("8")){
                                    rolei = 2;
                                }
                                // Every role-based command needs serverId, serverName, roleId,
                                // roleName, roleLv and createTime in its body, even commands such
                                // as 7026 that mainly use another field.
                                JSONObject jsonObject = new JSONObject(arg.substring(rolei));
                                UnionRole unionRole = new UnionRole();
                                unionRole.setServerId(jsonObject.getString("serverId"));
                                unionRole.setServerName(jsonObject.getString("serverName"));
                                unionRole.setRoleId(jsonObject.getString("roleId"));
                                unionRole.setRoleName(jsonObject.getString("roleName"));
                                // roleLv and createTime are read as strings and parsed. A
                                // non-numeric value throws NumberFormatException, which the
                                // JSONException catch does not cover.
                                unionRole.setRoleLevel(Integer.parseInt(jsonObject.getString("roleLv")));
                                unionRole.setCreateTime(Long.parseLong(jsonObject.getString("createTime")));

                                if (params[0].equals("7005")) {
                                    UnionSDK.getInstance().startCustomService(getActivity(), unionRole);
                                }else if (params[0].equals("7012")) {
                                    UnionSDK.getInstance().startProfile(getActivity(), unionRole);
                                }else if (params[0].equals("7021")){//预注册
                                    UnionSDK.getInstance().preRegister(getActivity(), unionRole, new DispatcherSuccess<JsonObject>() {
                                        @Override
                                        public void onSuccess(String msg, JsonObject result) {
                                            // The callback captures params, which is effectively
                                            // final. The reply is just the command code, for
                                            // example "7021", with no payload.
                                            sendMessageToU3d("U3D_extraCallBack", params[0]); //返回跟随指令参数
                                        }
                                    });
                                }else if (params[0].equals("7022")){//归因奖励
                                    UnionSDK.getInstance().attributionReward(getActivity(), unionRole, new DispatcherSuccess<None>() {

                                        @Override
                                        public void onSuccess(String msg, None result) {
                                            sendMessageToU3d("U3D_extraCallBack", params[0]);
                                        }
                                    });
                                }else if (params[0].equals("9998")){
                                }else if (params[0].equals("9997")){
                                    // rewards is copied into the role's ext field before the ad
                                    // request, so the SDK receives it together with the role.
                                    String identify = jsonObject.getString("identify");
                                    unionRole.setExt(jsonObject.getString("rewards"));
                                    // Ad progress is reported as "9997,state,identify". The state
                                    // is 0 for failed, 1 for start, 2 for reward, 3 for end, 4 for
                                    // close and 5 for clicked, so a granted reward for identify
                                    // "a1" arrives as "9997,2,a1".
                                    UnionSDK.getInstance().loadAdToShow(getActivity(), identify, unionRole, new AdListener() {
                                        @Override
                                        public void onAdPlayStart() {
                                            sendMessageToU3d("U3D_extraCallBack", params[0] + ",1," + identify);
                                        }
                                        @Override
                                        public void onAdPlayEnd() {
                                            sendMessageToU3d("U3D_extraCallBack", params[0] + ",3," + identify);
                                        }
                                        @Override
                                        public void onAdPlayClose() {
                                            sendMessageToU3d("U3D_extraCallBack", params[0] + ",4," + identify);
                                        }
                                        @Override
                                        public void onAdPlayClicked() {
                                            sendMessageToU3d("U3D_extraCallBack", params[0] + ",5," + identify);
                                        }
                                        @Override
                                        public void onAdPlayFailed(String msg) {
                                            sendMessageToU3d("U3D_extraCallBack", params[0] +",0,"+identify);
                                        }
                                        @Override
                                        public void onAdPlayReward(String msg) {
                                            sendMessageToU3d("U3D_extraCallBack",  params[0] + ",2," +identify);
                                         }
                                    });
                                }else if (params[0].equals("9996")){//查询广告是否就绪
                                    String identify = jsonObject.getString("identify");
                                    // The readiness check is synchronous, so the reply is sent
                                    // immediately as "9996,identify,true" or
                                    // "9996,identify,false".
                                    boolean isPreLoaded = UnionSDK.getInstance().isAdReady(getActivity(), identify); //获取数据
                                    sendMessageToU3d("U3D_extraCallBack", params[0]+","+identify+","+isPreLoaded);
                                }else if (params[0].equals("9995")) {
                                    // The preload list always contains exactly one entry, taken
                                    // from the identify5 field, while the maximum comes from
                                    // identifyPreLoadMax parsed as an int.
                                    int maxNumbers = Integer.parseInt(jsonObject.getString("identifyPreLoadMax"));
                                    Log.d(TAG, "-------setMaxPreLoadAdNumber: " + maxNumbers + "-------");
                                    UnionSDK.getInstance().setMaxPreLoadAdNumber(getActivity(), maxNumbers);
                                    List<String> adIdentifys = new ArrayList<>();
                                    adIdentifys.add(jsonObject.getString("identify5"));
                                    Log.d(TAG, "-------setPreAdList-------");
                                    UnionSDK.getInstance().setPreAdList(getActivity(), adIdentifys, unionRole);
                                }else if (params[0].equals("7026")){//打开用户协议
                                    String _url = jsonObject.getString("url");
                                    UnionSDK.getInstance().openUrl(getActivity(), _url, unionRole);
                                }else if (params[0].equals("7027")) {//隐私协议
                                    String _url = jsonObject.getString("url");
                                    UnionSDK.getInstance().openUrl(getActivity(), _url, unionRole);
                                }else if (params[0].equals("7028")) {//调研问卷
                                    // url and operation are echoed back next to the SDK's
                                    // is_submit and status. This lets Unity match the reply to the
                                    // questionnaire request that produced it.
                                    String url = jsonObject.getString("url");
                                    String operation = jsonObject.getString("operation");
                                    UnionSDK.getInstance().getQuestionnaireInfo(getActivity(), url, new DispatcherSuccess<UnionQuestionnaire>() {
                                        @Override
                                        public void onSuccess(String msg, UnionQuestionnaire result) {
                                            JSONObject data = new JSONObject();
                                            try {
                                                data.put("url", url);
                                                data.put("operation", operation);
                                                data.put("is_submit", result.getIsSubmit());
                                                data.put("status", result.getStatus());
                                            } catch (JSONException e) {
                                                throw new RuntimeException(e);
                                            }
                                            sendMessageToU3d("U3D_extraCallBack",  params[0] + "," + data.toString());
                                        }
                                    });
                                } else if (params[0].equals("1")) {
                                    unionRole.setEnterType(10003);
                                    UnionSDK.getInstance().trackRole(getActivity(), unionRole, null);
                                }else if (params[0].equals("2")) {
                                    unionRole.setEnterType(10002);
                                    UnionSDK.getInstance().trackRole(getActivity(), unionRole, null);
                                } else if (params[0].equals("3")){
                                    unionRole.setEnterType(10004);
                                    UnionSDK.getInstance().trackRole(getActivity(), unionRole, null);
                                }else if (params[0].equals("8")){
                                    UnionSDK.getInstance().trackRole(getActivity(), unionRole, null);
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        break;
                    case "7001": {//绑定账号
                        // params[1] names the account type to bind. On success the bound user is
                        // returned as "7001,1,绑定成功," followed by Gson JSON.
                        UnionSDK.getInstance().bindWithThird(getActivity(), params[1], new DispatcherSuccess<UnionUser>() {
                            @Override
                            public void onSuccess(String msg, UnionUser result) {
                                sendMessageToU3d("U3D_extraCallBack", "7001,1,绑定成功," + new Gson().toJson(result));
                            }
                        });
                    }
                    break;
                    case "7002": {//登陆
                        // Mirrors U3DSDKLogin's success path, with the same type mapping and the
                        // same 3001-then-login order. It differs in calling the SDK directly
                        // without checking isInitSdk, and in writing into whatever sdkData the
                        // last init built.
                        UnionSDK.getInstance().signInWithThird(getActivity(), params[1], new DispatcherSuccess<UnionUser>() {
                            @Override
                            public void onSuccess(String msg, UnionUser result) {
                                String accountType = UnionSDK.getInstance().getSdkInfo(getActivity(), "latest_login_type");
                                Log.d(TAG, "latest_login_type:" + accountType);
                                int type = 0;
                                switch (accountType) {
                                    case "gid":
                                        type = 1;
                                        break;
                                    case "google":
                                        type = 2;
                                        break;
                                    case "facebook":
                                        type = 3;
                                        break;
                                    case "visitor":
                                        type = 4;
                                        break;
                                }
                                try {
                                    sdkData.put("account_type", type);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                sendMessageToU3d("U3D_extraCallBack", "3001," + sdkData);
                                sendMessageToU3d("U3D_loginCallBack", "1,登陆成功," + new Gson().toJson(result));
                            }
                        });
                    }
                    break;
                    case "7003": {//获取商品价格
                        // The pipe must be escaped because split takes a regular expression.
                        // "a|b|c" gives three SKU ids, while an unescaped "|" would split between
                        // every character.
                        String[] skus = params[1].split("\\|");
                        List<String> skuId = new ArrayList<>();
                        for (int i = 0; i < skus.length; i++) {
                            skuId.add(skus[i]);
                        }
                        UnionSDK.getInstance().getProductIdDetails(getActivity(), skuId, new DispatcherCallback<Map<String, UnionSku>>() {

                            @Override
                            public void onSuccess(String msg, Map<String, UnionSku> result) {
                                JSONObject priceData = new JSONObject();
                                for (Map.Entry<String, UnionSku> entry : result.entrySet()) {
                                    String key = entry.getKey();
                                    UnionSku value = entry.getValue();
                                    try {
                                        // Each SKU id maps to its local price only. For example,
                                        // ids a and b produce "7003,{"a":...,"b":...}".
                                        priceData.put(key, value.getLocalPrice());
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                                sendMessageToU3d("U3D_extraCallBack", params[0] + "," + priceData.toString());
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // No separator is inserted after the marker, so failure code text
                                // reads like "7003,onFailure" immediately followed by the message.
                                sendMessageToU3d("U3D_extraCallBack", params[0] + ",onFailure" + msg);
                            }

                            @Override
                            public void onError(Exception e) {
                                sendMessageToU3d("U3D_extraCallBack", params[0] + ",onError" + e.getMessage());
                            }

                        });
                    }
                    break;

                    case "7004": {//主动补发奖励
                        // Fire-and-forget: this command and the two log commands below pass no
                        // callback, so Unity gets no reply.
                        UnionSDK.getInstance().reissueRewardsSilently(getActivity());
                    }
                    break;
                    case "7006": {//日志上传
                        UnionSDK.getInstance().uploadHbLogs(getActivity());
                    }
                    break;
                    case "7007": {//关闭日志
                        UnionSDK.getInstance().closeHBLogs(getActivity());
                    }
                    break;
                    case "7008": {
                        try {
                            // substring(5) drops the four-digit code and its comma, so
                            // "7008,{"eventName":"x"}" parses as {"eventName":"x"}. Only eventName
                            // is read.
                            JSONObject jsonObject = new JSONObject(arg.substring(5));
                            String eventName = jsonObject.getString("eventName");
                            UnionSDK.getInstance().logEvent(getActivity(), eventName);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                    case "7009": {
                        try {
                            JSONObject jsonObject = new JSONObject(arg.substring(5));
                            // Only eventName is read from the body. The params object is passed to
                            // logEvent exactly as constructed here.
                            UnionEventParams eventParams = new UnionEventParams();
                            String eventName = jsonObject.getString("eventName");
                            UnionSDK.getInstance().logEvent(getActivity(), eventName, eventParams);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                    case "7010": {//上报有金额的事件
                        try {
                            JSONObject jsonObject = new JSONObject(arg.substring(5));
                            UnionEventWithPriceParams eventParams = new UnionEventWithPriceParams();
                            eventParams.currency = jsonObject.getString("currency");
                            // The amount arrives as a string and is parsed, so "amount":"9.99" is
                            // logged as 9.99 in the given currency.
                            eventParams.amount = Double.parseDouble(jsonObject.getString("amount"));
                            String eventName = jsonObject.getString("eventName");
                            UnionSDK.getInstance().logEvent(getActivity(), eventName, eventParams);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                    case "7011": {//调用注销页面
                        UnionSDK.getInstance().showCancellationAccount(getActivity());
                    }
                    break;
                    case "7013": {//调用绑定页面
                        UnionSDK.getInstance().showBindAccount(getActivity());
                    }
                    break;
                    case "7014": {//获取系统信息
                        // The reply is keyed by the requested name. "7014,os_type" yields
                        // "7014,{"os_type":value}", and a null value leaves the key out of the
                        // JSONObject.
                        String info = UnionSDK.getInstance().getSystemInfo(getActivity(), params[1]);
                        JSONObject data = new JSONObject();
                        try {
                            data.put(params[1], info);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        sendMessageToU3d("U3D_extraCallBack","7014,"+data.toString());
                    }
                    break;
                    case "7015": {//获取SDK信息
                        String info = UnionSDK.getInstance().getSdkInfo(getActivity(), params[1]);
                        // Unlike 7014, the reply wraps the request as a name/value pair, for
                        // example "7015,{"name":"k","value":v}".
                        JSONObject data = new JSONObject();
                        try {
                            data.put("name", params[1]);
                            data.put("value", info);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        sendMessageToU3d("U3D_extraCallBack","7015,"+data.toString());
                    }
                    break;
                    case "7016":{//调用切换账号
                        UnionSDK.getInstance().showSwitchAccount(getActivity());
                    }
                    break;
                    case "7023":{
                        String campaignId = params[1];
                        // The command needs at least three comma fields, "7023,campaignId,roleId".
                        // Fewer fields throw ArrayIndexOutOfBoundsException on the UI thread.
                        ShareConfigData config = new ShareConfigData(campaignId);
                        config.roleId = params[2]; //设置上报角色信息
                        UnionSDK.getInstance().getSharedMessage(getActivity(), config, new DispatcherSuccess<UnionShareInfo>() {
                            @Override
                            public void onSuccess(String s, UnionShareInfo result) {
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("text", result.getText());
                                    data.put("url", result.getBeanInfo().getUrl());
                                    data.put("code", result.getBeanInfo().getCode());
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                sendMessageToU3d("U3D_extraCallBack","7023,"+data.toString());
                            }
                        });
                    }
                    break;
                    case "7024":{
                        // The JSON body follows the five-character prefix "7024,". It must carry
                        // url, text and platform, and success is acknowledged with the bare code.
                        String msg = arg.substring(5);
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            ShareLinkPicture shareLink = new ShareLinkPicture();
                            shareLink.shareLinkUrl = jsonObject.getString("url");
                            shareLink.quote = jsonObject.getString("text");
                            String platform = jsonObject.getString("platform");
                            UnionSDK.getInstance().share(getActivity(),platform, shareLink, new DispatcherSuccess<None>() {
                                @Override
                                public void onSuccess(String msg, None result) {
                                    sendMessageToU3d("U3D_extraCallBack",params[0]);
                                }
                            });
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                    case "7025":{//去评论
                        String packageId = params[1];
                        // params[1] is the package id passed to startStore, and success is
                        // acknowledged with the bare code "7025".
                        UnionSDK.getInstance().startStore(getActivity(),packageId, new DispatcherSuccess<None>() {
                            @Override
                            public void onSuccess(String msg, None result) {
                                sendMessageToU3d("U3D_extraCallBack",params[0]);
                            }
                        });
                    }
                    break;
                    case "7101":{//设置SDK语言
                        // mainActivity is the same object that getActivity returns, so the
                        // language commands target the same activity as the rest.
                        UnionSDK.getInstance().setLanguage(mainActivity, params[1]);
                    }
                    break;
                    case "7102":{//获取SDK设置语言
                        String language = UnionSDK.getInstance().getLanguage(mainActivity);
                        sendMessageToU3d("U3D_extraCallBack",params[0]+","+language);
                    }
                    break;
                    case "7103":{//获取SDK设置的udid
                        // String concatenation renders a null id as "null", so Unity can receive
                        // "7103,null".
                        String udid = UnionSDK.getInstance().getDeviceId(getActivity());
                        sendMessageToU3d("U3D_extraCallBack",params[0]+","+udid);
                    }
                    break;
                    case "7104":{//获取广告设备号
                        String gaid = UnionSDK.getInstance().getAdvertisingId(getActivity());
                        sendMessageToU3d("U3D_extraCallBack",params[0]+","+gaid);
                    }
                    break;
                    case "7105":{
                        String msg = arg.substring(5);
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            // The body after "7105," supplies the target language and the text.
                            // The SDK's translation result is returned as Gson JSON after the
                            // code.
                            UnionSDK.getInstance().getTranslateInfo(
                                  getActivity(),
                                  jsonObject.getString("lang"),
                                  jsonObject.getString("content"),
                                  new DispatcherSuccess<UnionTranslate>() {
                                        @Override
                                       public void onSuccess(String s, UnionTranslate result) {
                                           sendMessageToU3d("U3D_extraCallBack",params[0]+","+new Gson().toJson(result));
                                        }
                                   });
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                    case "8001": {//获取ip地址
                        UnionSDK.getInstance().getIpInfo(getActivity(), new DispatcherSuccess<UnionIpInfo>() {
                            @Override
                            public void onSuccess(String msg, UnionIpInfo result) {
                                sendMessageToU3d("U3D_extraCallBack", "8001," + new Gson().toJson(result));
                            }
                        });
                    }
                    break;
                    case "8002":{//获取商品价格(包含多币种和商品等详细信息)
                    // Same request as 7003, but each value is the whole UnionSku serialized by
                    // Gson into a string. The reply therefore nests escaped JSON, as in
                    // "8002,{"a":"{\"...\"}"}", and Unity must parse each value a second time.
                    String[] skus = params[1].split("\\|");
                    List<String> skuId = new ArrayList<>();
                    for (int i = 0; i < skus.length; i++){
                        skuId.add(skus[i]);
                    }
                    UnionSDK.getInstance().getProductIdDetails(getActivity(), skuId, new DispatcherCallback<Map<String, UnionSku>>() {
                        @Override
                        public void onSuccess(String msg, Map<String, UnionSku> result) {
                            JSONObject priceData = new JSONObject();
                            for (Map.Entry<String, UnionSku> entry : result.entrySet()) {
                                String key = entry.getKey();
                                UnionSku value = entry.getValue();
                                try {
                                    priceData.put(key, new Gson().toJson(value));
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            sendMessageToU3d("U3D_extraCallBack", params[0] + "," + priceData.toString());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            sendMessageToU3d("U3D_extraCallBack", params[0] + ",onFailure" + msg);
                        }

                        @Override
                        public void onError(Exception e) {
                            sendMessageToU3d("U3D_extraCallBack", params[0] + ",onError" + e.getMessage());
                        }
                    });
                }
                break;
                    case "9990":{ //打开浏览器
                        // Only the text up to the next comma reaches Uri.parse, so a URL
                        // containing commas is cut short. If no app handles ACTION_VIEW for the
                        // URI, startActivity throws ActivityNotFoundException.
                        Uri uri = Uri.parse(params [1]);
                        Intent intent =  new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        Log.d(TAG,"打開瀏覽器成功");
                    }
                }
            }
        });
    }
    public void U3DSDKExit() {
        Log.v(TAG, "U3DSDKExit!!!");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dialogs must be built and shown on the UI thread, and the call from Unity is not
                // guaranteed to be on it, hence the post.
                exitDialog(getActivity()).show();
            }
        });
    }

    //退出确认对话框
    private Dialog exitDialog(Context context) {
        // The positive button has an empty listener, so pressing it only dismisses the dialog. The
        // negative button ends the whole app process.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.app_icon);
        builder.setTitle("Exit");
        builder.setMessage("主人，别走！");
        builder.setPositiveButton("继续征战", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // killProcess targets this app's own pid, so the Unity player and the SDK end
                // together with no lifecycle callbacks.
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();
            }
        });
        return builder.create();
    }

    /**
     * Static so every callback and helper can reach the current activity through getActivity. The
     * value is replaced by each onCreate and is not cleared on destroy.
     */
    private static Activity mainActivity;  //当前主活动
    /**
     * Builds the comma-led field run that follows the app name in the init message. The leading
     * comma is what separates it from the name, and the fields are read by position, so their
     * order must match what Unity expects.
     */
    private String getDeviceAndPackageInfo(){
        String[] strPackage = DeviceInfoManager.getPackageInfo();
        String[] strDevice = DeviceInfoManager.getDeviceInfo();
        String deviceStr =
                "," + DeviceInfoManager.getDeviceUdid() //获取设备ID信息
                        + ","        + strPackage [0]                        //获取包名
                        + ","        + strPackage [1]                        //获取包版本号
                        + ","        + "android"                                //操作系统
                        + ","        + strDevice [0]                        //获取设备的制造商
                        + ","        + strDevice [1]                        //获取设备的型号
                        + ","        + DeviceInfoManager.getMacid();        //获取MAC地址
        if (isDebug) Log.v(TAG, deviceStr);
        return deviceStr;
    }

    public String getAppName(Context context) {
        try {
            // labelRes is 0 when the manifest label is a literal rather than a resource.
            // getString(0) then throws, the catch logs it, and null is returned, which appears in
            // the init message as the text "null".
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the static instance rather than this, so SDK calls always receive the most recently
     * created activity.
     */
    private Activity getActivity (){
        return mainActivity;
    }

    // 把回调名和数据发送给Unity中的对象
    private void sendMessageToU3d (String callBackMethod, String params) {
        // Logs every payload, then delivers it by name to a method on the Unity object. The params
        // string is the only data channel to Unity.
        Log.v(TAG, "sendMessageToU3d---callback---data:" + params);
        UnityPlayer.UnitySendMessage(_u3dName, callBackMethod, params);
    }

    /**
     * When the player unloads, the task is moved to the background rather than finished, so the
     * activity stays alive.
     */
    @Override public void onUnityPlayerUnloaded () {
        moveTaskToBack(true);
    }
    @Override public void onUnityPlayerQuitted () { }

    @Override protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent available and pass it on to the SDK and the player.
        setIntent(intent);
        UnionSDK.getInstance().onNewIntent(getActivity(), intent);
        mUnityPlayer.newIntent(intent);
    }
    @Override protected void onDestroy ()
    {
        // The player is torn down first, then the SDK, and super.onDestroy runs last.
        mUnityPlayer.destroy();
        UnionSDK.getInstance().onDestroy(getActivity());
        super.onDestroy();
    }
    @Override protected void onStop()
    {
        // On stop the framework call comes first, then the SDK, then the player. onStart below
        // uses the same order.
        super.onStop();
        UnionSDK.getInstance().onStop(getActivity());
        mUnityPlayer.onStop();
    }
    @Override protected void onStart()
    {
        super.onStart();
        UnionSDK.getInstance().onStart(getActivity());
        mUnityPlayer.onStart();
    }
    @Override protected void onPause()
    {
        super.onPause();
        UnionSDK.getInstance().onPause(getActivity());
        mUnityPlayer.onPause();
    }
    @Override protected void onResume()
    {
        super.onResume();
        UnionSDK.getInstance().onResume(getActivity());
        mUnityPlayer.onResume();
    }
    /**
     * Only the SDK has a restart hook here; the player is resumed through onStart and onResume.
     */
    @Override protected void onRestart() {
        super.onRestart();
        UnionSDK.getInstance().onRestart(getActivity());
    }
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }
    @Override public void onTrimMemory (int level)
    {
        super.onTrimMemory(level);
        // Of all trim levels, only TRIM_MEMORY_RUNNING_CRITICAL is passed on, and it triggers the
        // same lowMemory call as onLowMemory.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events do not reach onKeyDown or onKeyUp, so they are injected into the
        // player here. All other key events take the normal path through those overrides.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Every key-up goes to the player, even when the SDK consumed the matching key-down.
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The SDK sees the key-down first. If it returns true the player never gets the event. If
        // it returns false the player receives it, but this method still returns false to the
        // framework.
        boolean ret = UnionSDK.getInstance().onKeyDown(this, keyCode, event);
        if(!ret && mUnityPlayer != null) {
            mUnityPlayer.injectEvent(event);
        }
        return ret;
    }
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // Touches the player's view did not consume arrive here and are injected into the player.
        // Generic motion events below are handled the same way.
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate. The context returned by the SDK becomes this activity's base
        // context, so resources and system services resolve through it. The static mainActivity is
        // not set yet, which is why base is passed directly.
        super.attachBaseContext(UnionSDK.getInstance().attachBaseContext(base));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK observes every touch before normal dispatch, and its result is ignored, so it
        // cannot block touches from reaching the player.
        UnionSDK.getInstance().dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started on the SDK's behalf, such as sign-in or purchase screens,
        // are forwarded so the SDK can finish those flows.
        UnionSDK.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * A hook that returns the argument unchanged. A subclass can override it to rewrite the
     * "unity" extra that onCreate stores back into the intent.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }
}
