/*
 * Opens the SDK's account and activity dialogs from static entry points: a prompt that leads into
 * account switching, account deletion, the bind, switch or login choice, email linking, and
 * in-game activity popups. Most entry points first check that UIDataStorage holds a UI config, and
 * show a toast and stop if it does not, because dialog texts, icons and names are read from it.
 * getAccountBindList fills a UnionUserBindInfo with the login and bind options enabled for this
 * build, reusing entries from its allBind list through getTypeBean, and that object is what the
 * bind and switch dialogs receive. Network-driven flows go through UnionHttpApi callbacks, which
 * choose between a feature dialog and a PromptDialog showing a server message or fallback text.
 */
package com.dalrevex.sdk.feature;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.auth.UserPersisted;
import com.dalrevex.sdk.base.event.SDKTrackManager;
import com.dalrevex.sdk.base.plugin.PluginFacebook;
import com.dalrevex.sdk.base.plugin.PluginFirebase;
import com.dalrevex.sdk.base.plugin.PluginPlayGames;
import com.dalrevex.sdk.base.plugin.PluginVK;
import com.dalrevex.sdk.base.storage.UIDataStorage;
import com.dalrevex.sdk.bean.CanDeleteAccount;
import com.dalrevex.sdk.bean.UnionAccount;
import com.dalrevex.sdk.bean.UnionActivitiesRequest;
import com.dalrevex.sdk.bean.UnionConstants;
import com.dalrevex.sdk.bean.UnionPopupContent;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.bean.UnionUserBindInfo;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.utils.Cache;
import com.dalrevex.sdk.common.utils.MetaData;
import com.dalrevex.sdk.common.utils.Toaster;
import com.dalrevex.sdk.db.DataRepository;
import com.dalrevex.sdk.db.entity.LoginRecordEntity;
import com.dalrevex.sdk.functions.Action;
import com.dalrevex.sdk.http.UnionHttpApi;
import com.dalrevex.sdk.http.bean.Resp;
import com.dalrevex.sdk.http.callback.DispatcherWithLoading;
import com.dalrevex.sdk.view.dialog.AccountCancellationConditionsDialog;
import com.dalrevex.sdk.view.dialog.AccountCancellationDialog;
import com.dalrevex.sdk.view.dialog.ActivitiesDialog;
import com.dalrevex.sdk.view.dialog.BindOrSwitchAccountDialog;
import com.dalrevex.sdk.view.dialog.LinkEmailDialog;
import com.dalrevex.sdk.view.dialog.PromptDialog;
import com.dalrevex.sdk.view.dialog.RecentLoginAccountDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 各种弹框
 */
public class FeatureLaunch {


    /**
     * Calls getInstance only for its side effect and discards the result, so the repository is set
     * up before later calls such as getLoginRecords in launchAccountBindOrSwitchDialog.
     */
    public static void loadAppDatabase(Context context) {
        DataRepository.getInstance(context);
    }

    /**
     * 提示弹框，确认按钮打开切换账号页
     */
    public static void launchPromptDialog(Activity activity, String msg) {

        // Without the UI config the confirm button text below cannot be read, so the method stops
        // after a toast instead of building the dialog.
        if (UIDataStorage.getCfg() == null) {
            Toaster.show(activity, "Sorry, the UI config was abnormal, please close the game and reopen it");
            return;
        }

        PromptDialog dialog = new PromptDialog(activity, msg);
        dialog.setBtnConfirmText(UIDataStorage.getCfg().content.unionUISwitchAccountBtn);
        // Confirm opens the switch-account flow as cancelable and passes an Action that dismisses
        // this prompt; that Action becomes the close callback of whichever switch dialog opens, so
        // the prompt stays up until that dialog runs it.
        dialog.setConfirmAction(new Action() {
            @Override
            public void run() throws Throwable {
                launchAccountBindOrSwitchDialog(activity, "switchAccount", true, new Action() {
                    @Override
                    public void run() throws Throwable {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 注销账号弹框
     */
    public static void launchAccountCancellationDialog(Activity activity) {

        if (UIDataStorage.getCfg() == null) {
            Toaster.show(activity, "Sorry, the UI config was abnormal, please close the game and reopen it");
            return;
        }

        // Asks the server whether the account can be deleted; the TypeToken tells Gson to parse
        // the reply as Resp<CanDeleteAccount>.
        UnionHttpApi.getCanDeleteAccount(activity, new DispatcherWithLoading<CanDeleteAccount>(activity, false, new DispatcherCallback<CanDeleteAccount>() {
            @Override
            public void onSuccess(String msg, CanDeleteAccount data) {
                if (data != null) {
                    Bundle bundle = new Bundle();
                    // The server's regretTime is handed to whichever cancellation dialog opens,
                    // through the Bundle under the key regretTime.
                    bundle.putInt("regretTime", data.getRegretTime());
                    // Users with at least one entry in getBindList get AccountCancellationDialog;
                    // a null activity, no logged-in user, or a null or empty bind list opens
                    // AccountCancellationConditionsDialog instead. For example, a bind list of
                    // length 0 takes the else branch.
                    if (activity != null && AuthManager.currentLoginUser(activity) != null && AuthManager.currentLoginUser(activity).getBindList() != null && AuthManager.currentLoginUser(activity).getBindList().length != 0) {
                        AccountCancellationDialog cancellationDialog = new AccountCancellationDialog(activity, bundle);
                        cancellationDialog.show();
                    } else {
                        AccountCancellationConditionsDialog cancellationDialog = new AccountCancellationConditionsDialog(activity, bundle);
                        cancellationDialog.show();
                    }
                } else {
                    // A success with no data is treated like an error and shows the configured
                    // logoffAccountAnomaly text.
                    PromptDialog dialog = new PromptDialog(activity, UIDataStorage.getCfg().content.logoffAccountAnomaly);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Server-side failures show the server's own message, while exceptions in onError
                // below show the configured fallback text instead.
                PromptDialog dialog = new PromptDialog(activity, msg);
                dialog.show();
            }

            @Override
            public void onError(Exception e) {
                PromptDialog dialog = new PromptDialog(activity, UIDataStorage.getCfg().content.logoffAccountAnomaly);
                dialog.show();
            }
        }), new TypeToken<Resp<CanDeleteAccount>>() {
        });
    }


    /**
     * Defaults jumpPage to bind; the next overload then makes the dialog cancelable because bind
     * is not login.
     */
    public static void launchAccountBindOrSwitchDialog(Activity activity) {
        launchAccountBindOrSwitchDialog(activity, "bind");
    }

    public static void launchAccountBindOrSwitchDialog(Activity activity, String jumpPage) {
        // Only the login page is non-cancelable by default; any other jumpPage, including null,
        // gives isCancelable true, and no close callback is passed.
        launchAccountBindOrSwitchDialog(activity, jumpPage, !TextUtils.equals(jumpPage, "login"), null);
    }

    public static void launchAccountBindOrSwitchDialog(Activity activity, String jumpPage, boolean isCancelable) {
        launchAccountBindOrSwitchDialog(activity, jumpPage, isCancelable, null);
    }

    /**
     * 切换或绑定账号弹框
     *
     * @param activity
     * @param jumpPage     跳转页面
     * @param isCancelable 是否显示关闭
     * @param action       关闭事件回调
     */
    public static void launchAccountBindOrSwitchDialog(Activity activity, String jumpPage, boolean isCancelable, Action action) {
        Logger.print("FeatureLaunch", "launchAccountBindOrSwitchDialog", activity, jumpPage, isCancelable, action);

        if (UIDataStorage.getCfg() == null) {
            Toaster.show(activity, "Sorry, the UI config was abnormal, please close the game and reopen it");
            return;
        }
        // Three routes: login and switchAccount build the bind info from local metadata and UI
        // config without a network call, while any other jumpPage, bind by default, fetches the
        // user's bind info from the server first.
        if (TextUtils.equals(jumpPage, "login")) { //登录页
            UnionUserBindInfo bindInfo = new UnionUserBindInfo();
            getAccountBindList(activity, bindInfo);
            // 部分渠道根据登录记录数选择弹框
            switch (MetaData.getInstance(activity).getPlatform()) {
                // For the listed platform values the dialog depends on stored login records; every
                // other platform always gets BindOrSwitchAccountDialog.
                case "qooapp":
                case "GooglePlay":
                case "XiaoMi":
                case "Aptoide":
                case "GoatGames":
                case "samsung":
                case "flexion":
                case "TapTap":
                case "rustore":
                    List<LoginRecordEntity> list = DataRepository.getInstance(activity).getLoginRecords();
                    // More than one record shows the recent-login list; zero or one record, or a
                    // null list, falls to the regular dialog. For example, two stored logins give
                    // size 2 and RecentLoginAccountDialog.
                    if (list != null && list.size() > 1) {
                        // 多条登录记录
                        new RecentLoginAccountDialog(activity, bindInfo, jumpPage, isCancelable, new Action() {
                            // Each dialog gets its own Action that logs and then forwards to the
                            // caller's action only if one was given, so a null action is allowed
                            // on every branch.
                            @Override
                            public void run() throws Throwable {
                                Logger.print("FeatureLaunch", "login RecentLoginAccountDialog run");
                                if (action != null) {
                                    Logger.print("FeatureLaunch", "login RecentLoginAccountDialog action to run");
                                    action.run();
                                }
                            }
                        }).show();
                    } else {
                        // 登录记录不足两条
                        new BindOrSwitchAccountDialog(activity, bindInfo, jumpPage, isCancelable, new Action() {
                            @Override
                            public void run() throws Throwable {
                                Logger.print("FeatureLaunch", "login BindOrSwitchAccountDialog run");
                                if (action != null) {
                                    Logger.print("FeatureLaunch", "login BindOrSwitchAccountDialog action to run");
                                    action.run();
                                }
                            }
                        }).show();
                    }
                    break;

                // Platforms outside the list skip the login-record lookup entirely.
                default:
                    new BindOrSwitchAccountDialog(activity, bindInfo, jumpPage, isCancelable, new Action() {
                        @Override
                        public void run() throws Throwable {
                            Logger.print("FeatureLaunch", "login BindOrSwitchAccountDialog run");
                            if (action != null) {
                                Logger.print("FeatureLaunch", "login BindOrSwitchAccountDialog action to run");
                                action.run();
                            }
                        }
                    }).show();
                    break;
            }
        } else if (TextUtils.equals(jumpPage, "switchAccount")) { //切换账号页
            UnionUserBindInfo bindInfo = new UnionUserBindInfo();
            getAccountBindList(activity, bindInfo);
            // 部分渠道根据登录记录数选择弹框
            switch (MetaData.getInstance(activity).getPlatform()) {
                case "qooapp":
                case "GooglePlay":
                case "XiaoMi":
                case "Aptoide":
                case "GoatGames":
                case "samsung":
                case "flexion":
                case "TapTap":
                case "rustore":
                    // Same record-count rule as the login branch; only the page passed on and the
                    // log text differ.
                    List<LoginRecordEntity> list = DataRepository.getInstance(activity).getLoginRecords();
                    if (list != null && list.size() > 1) {
                        // 弹出最近登录弹框页面
                        new RecentLoginAccountDialog(activity, bindInfo, jumpPage, isCancelable, new Action() {
                            @Override
                            public void run() throws Throwable {
                                Logger.print("FeatureLaunch", "switchAccount RecentLoginAccountDialog run");
                                if (action != null) {
                                    Logger.print("FeatureLaunch", "switchAccount RecentLoginAccountDialog action to run");
                                    action.run();
                                }
                            }
                        }).show();
                    } else {
                        // 弹出切换账号弹框页面
                        BindOrSwitchAccountDialog accountDialog = new BindOrSwitchAccountDialog(activity, bindInfo, "switchAccount", isCancelable, new Action() {
                            // This dialog is given the literal switchAccount rather than jumpPage;
                            // on this branch the two are equal.
                            @Override
                            public void run() throws Throwable {
                                Logger.print("FeatureLaunch", "switchAccount BindOrSwitchAccountDialog run");
                                if (action != null) {
                                    Logger.print("FeatureLaunch", "switchAccount BindOrSwitchAccountDialog action to run");
                                    action.run();
                                }
                            }
                        });
                        accountDialog.show();
                    }
                    break;

                default:
                    BindOrSwitchAccountDialog accountDialog = new BindOrSwitchAccountDialog(activity, bindInfo, "switchAccount", isCancelable, new Action() {
                        @Override
                        public void run() throws Throwable {
                            // Unlike the other branches, this log line prints the jumpPage value
                            // itself.
                            Logger.print("FeatureLaunch", jumpPage, "BindOrSwitchAccountDialog run");
                            if (action != null) {
                                Logger.print("FeatureLaunch", jumpPage, "BindOrSwitchAccountDialog action to run");
                                action.run();
                            }
                        }
                    });
                    accountDialog.show();
                    break;
            }
        } else {
            // Any other jumpPage loads the user's bind info from the server, adds the locally
            // enabled login types to that response, and shows the dialog with the original
            // jumpPage.
            UnionHttpApi.getUserBindInfo(activity, new DispatcherWithLoading<UnionUserBindInfo>(activity, false, new DispatcherCallback<UnionUserBindInfo>() {
                @Override
                public void onSuccess(String msg, UnionUserBindInfo data) {
                    if (data != null) {
                        // Running getAccountBindList on the server data lets getTypeBean mark
                        // types found in allBind as bound and reuse those objects, so the dialog
                        // sees server bind state together with configured icons and names.
                        getAccountBindList(activity, data);
                        BindOrSwitchAccountDialog accountDialog = new BindOrSwitchAccountDialog(activity, data, jumpPage, isCancelable, new Action() {
                            @Override
                            public void run() throws Throwable {
                                Logger.print("FeatureLaunch", "bind BindOrSwitchAccountDialog run");
                                if (action != null) {
                                    Logger.print("FeatureLaunch", "bind BindOrSwitchAccountDialog action to run");
                                    action.run();
                                }
                            }
                        });
                        accountDialog.show();
                    } else {
                        // A null payload on success shows the same fallback text as onError.
                        PromptDialog dialog = new PromptDialog(activity, UIDataStorage.getCfg().content.logoffAccountAnomaly);
                        dialog.show();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    PromptDialog dialog = new PromptDialog(activity, msg);
                    dialog.show();
                }

                @Override
                public void onError(Exception e) {
                    PromptDialog dialog = new PromptDialog(activity, UIDataStorage.getCfg().content.logoffAccountAnomaly);
                    dialog.show();
                }
            }), new TypeToken<Resp<UnionUserBindInfo>>() {
            });
        }
    }

    public static void launchAccountLinkDialog(Activity activity) {

        if (UIDataStorage.getCfg() == null) {
            Toaster.show(activity, "Sorry, the UI config was abnormal, please close the game and reopen it");
            return;
        }

        UnionUserBindInfo bindInfo = new UnionUserBindInfo();
        getAccountBindList(activity, bindInfo);
        // The dialog is opened with an empty string, the type goat and the page linkOthers; its
        // close Action does nothing, so closing it triggers no follow-up.
        LinkEmailDialog dialog = new LinkEmailDialog(activity, "", "goat", "linkOthers", new Action() {
            @Override
            public void run() throws Throwable {
            }
        });
        dialog.show();
    }

    /**
     * Appends an entry for each enabled third-party type to both bindList and loginList, then the
     * account and visitor types to loginList only, so those two are never added to bindList. A
     * third-party type is included only when its metadata key is non-empty and its plugin reports
     * enabled. Icons and names always come from the UI config, so callers must have checked getCfg
     * first. Entries are appended in block order, and calling this twice on the same object
     * appends them again.
     */
    private static void getAccountBindList(Activity activity, UnionUserBindInfo bindInfo) {
        //google

        if (!TextUtils.isEmpty(MetaData.getInstance(activity).getValue("GOOGLE_LOGIN_ENABLE")) && PluginFirebase.getInstance().enable(activity)) {
            // getTypeBean returns the matching allBind object when the list already holds this
            // type, so setting icon and name here also changes that shared entry; otherwise it
            // returns a new entry that is not added to allBind.
            UnionAccount bean = getTypeBean(bindInfo.allBind, "google");
            bean.icon = UIDataStorage.getCfg().thirdTypeLoginConfig.googleIconCdn;
            bean.name = UIDataStorage.getCfg().thirdTypeLoginConfig.googleShownName;
            bindInfo.bindList.add(bean);
            bindInfo.loginList.add(bean);
        }
        //facebook
        if (!TextUtils.isEmpty(MetaData.getInstance(activity).getValue("FACEBOOK_LOGIN_ENABLE")) && PluginFacebook.getInstance().enable(activity)) {
            UnionAccount bean = getTypeBean(bindInfo.allBind, "facebook");
            bean.icon = UIDataStorage.getCfg().thirdTypeLoginConfig.facebookIconCdn;
            bean.name = UIDataStorage.getCfg().thirdTypeLoginConfig.facebookShownName;
            bindInfo.bindList.add(bean);
            bindInfo.loginList.add(bean);
        }
        //pgs
        if (!TextUtils.isEmpty(MetaData.getInstance(activity).getValue("PGS_LOGIN_ENABLE")) && PluginPlayGames.getInstance().enable(activity)) {
            UnionAccount bean = getTypeBean(bindInfo.allBind, "pgs");
            bean.icon = UIDataStorage.getCfg().thirdTypeLoginConfig.pgsIconCdn;
            bean.name = UIDataStorage.getCfg().thirdTypeLoginConfig.pgsShownName;
            bindInfo.bindList.add(bean);
            bindInfo.loginList.add(bean);
        }
        //VK
        if (!TextUtils.isEmpty(MetaData.getInstance(activity).getValue("VK_LOGIN_ENABLE")) && PluginVK.getInstance().enable(activity)) {
            UnionAccount bean = getTypeBean(bindInfo.allBind, "vk");
            bean.icon = UIDataStorage.getCfg().thirdTypeLoginConfig.vkIconCdn;
            bean.name = UIDataStorage.getCfg().thirdTypeLoginConfig.vkShownName;
            bindInfo.bindList.add(bean);
            bindInfo.loginList.add(bean);
        }
        // This type has no metadata switch or plugin check; the isHuaWei flag alone adds it.
        if (MetaData.getInstance(activity).isHuaWei()) {
            UnionAccount bean = getTypeBean(bindInfo.allBind, "HuaWei");
            bean.icon = UIDataStorage.getCfg().thirdTypeLoginConfig.huaweiIconCdn;
            bean.name = UIDataStorage.getCfg().thirdTypeLoginConfig.huaweiShownName;
            bindInfo.bindList.add(bean);
            bindInfo.loginList.add(bean);
        }

        //account
        UnionAccount bean = getTypeBean(bindInfo.allBind, UnionConstants.LOGIN_TYPE_ACCOUNT);
        bean.icon = UIDataStorage.getCfg().thirdTypeLoginConfig.commonIconCdn;
        bean.name = UIDataStorage.getCfg().thirdTypeLoginConfig.commonShownName;
        bindInfo.loginList.add(bean);

        //visitor
        UnionAccount visitorBean = getTypeBean(bindInfo.allBind, UnionConstants.LOGIN_TYPE_VISITOR);
        // The visitor entry takes its icon and name from the content section of the config, not
        // from thirdTypeLoginConfig.
        visitorBean.icon = UIDataStorage.getCfg().content.unionUiVisitorIcon;
        visitorBean.name = UIDataStorage.getCfg().content.unionUiVisitorName;
        bindInfo.loginList.add(visitorBean);

        //已绑定goat账号时，把邮箱同步到当前登录用户
        UnionAccount goatAccount = getTypeBean(bindInfo.allBind, "goat");

        // isBind is set to true by getTypeBean only when goat was found in allBind; the user's
        // union field then gets that email and is saved back through UserPersisted. A logged-in
        // user must exist here, as the result of currentLoginUser is used without a check.
        if (goatAccount.isBind) {
            UnionUser user = AuthManager.currentLoginUser(activity);
            user.setUnion(goatAccount.email);
            UserPersisted.setAuthUser(activity, user);
        }
    }

    /**
     * Linear search by type with TextUtils.equals, so a null type matches only an entry with a
     * null type. The first match is flagged isBind = true and returned as the same object, which
     * changes the caller's list; with no match, or an empty list, the fresh UnionAccount(type)
     * built above is returned without being added.
     */
    public static UnionAccount getTypeBean(List<UnionAccount> list, String type) {
        UnionAccount account = new UnionAccount(type);
        for (UnionAccount accountData : list) {
            if (TextUtils.equals(accountData.type, type)) {
                accountData.isBind = true;
                return accountData;
            }
        }
        return account;
    }

    /**
     * Returns the email of the first entry whose type matches, or an empty string when none does;
     * unlike getTypeBean it leaves isBind untouched.
     */
    public static String getTypeEmail(List<UnionAccount> list, String type) {
        for (UnionAccount accountData : list) {
            if (TextUtils.equals(accountData.type, type)) {
                return accountData.email;
            }
        }
        return "";
    }


    /**
     * Runs a two-step popup check for the given role: getCheckPopup asks whether a popup exists,
     * and only when has_popup is true does postPopupContent fetch it. Each step logs a start event
     * and a finish event whose result is 1 on success and 0 on failure or error. Both requests
     * carry the role's id, name, server id and server name.
     */
    public static void launchActivitiesDialog(Activity activity, UnionRole unionRole) {

        UnionActivitiesRequest request = new UnionActivitiesRequest();
        request.roleId = unionRole.getRoleId();
        request.roleName = unionRole.getRoleName();
        request.serverId = unionRole.getServerId();
        request.serverName = unionRole.getServerName();

        SDKTrackManager.getInstance().trackParamOnlyLog(activity, "sdk_popup_loading_pre_start");
        UnionHttpApi.getCheckPopup(activity, request, new DispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String msg, JsonObject jsonObject) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("result", "1");
                SDKTrackManager.getInstance().trackParamOnlyLog(activity, "sdk_popup_loading_pre_finish", hashMap);

                // A null reply ends the flow with no further tracking; has_popup is read with
                // get().getAsBoolean(), so the reply is expected to contain that key.
                if (jsonObject != null && jsonObject.get("has_popup").getAsBoolean()) {

                    // A second request with the same role fields is built for the content call.
                    UnionActivitiesRequest request = new UnionActivitiesRequest();
                    request.roleId = unionRole.getRoleId();
                    request.roleName = unionRole.getRoleName();
                    request.serverId = unionRole.getServerId();
                    request.serverName = unionRole.getServerName();

                    SDKTrackManager.getInstance().trackParamOnlyLog(activity, "sdk_popup_loading_content_start");
                    UnionHttpApi.postPopupContent(activity, request, new DispatcherCallback<UnionPopupContent>() {
                                @Override
                                public void onSuccess(String msg, UnionPopupContent data) {
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    // popup_id is the content id as a string, or empty when no
                                    // content came back; the finish event is logged with result 1
                                    // either way.
                                    hashMap.put("popup_id", data != null ? data.id + "" : "");
                                    hashMap.put("result", "1");
                                    SDKTrackManager.getInstance().trackParamOnlyLog(activity, "sdk_popup_loading_content_finish", hashMap);
                                    // Only popup types 1 and 2 are shown; any other type, or null
                                    // data, ends the flow with nothing displayed.
                                    if (data != null && (data.popupType == 1 || data.popupType == 2)) {

                                        // 上次关闭时间在7天以内则不再弹出
                                        long closeTime = Cache.getInstance().getFileCache(activity).readLong(UnionConstants.CACHE_KEY_ACTIVITIES + AuthManager.currentLoginUser(activity).getUserId() + unionRole.getRoleId() + data.id);
                                        // The cache key joins CACHE_KEY_ACTIVITIES, user id, role
                                        // id and popup id, so a close time is kept per user, role
                                        // and popup. A stored value of zero or less shows the
                                        // dialog at once.
                                        if (closeTime <= 0) {
                                            ActivitiesDialog dialog = new ActivitiesDialog(activity, data, unionRole);
                                            dialog.show();
                                        } else if ((System.currentTimeMillis() - closeTime) / (1000 * 60 * 60 * 24) >= 7
                                        ) {
                                            // Reached when elapsed milliseconds divided by
                                            // 86,400,000 reach 7; integer division counts only
                                            // whole days, so a close 7.1 days ago gives 7 and
                                            // shows the dialog, while 6.9 days gives 6 and keeps
                                            // it hidden. A stored time in the future gives a
                                            // negative count and also keeps it hidden.
                                            ActivitiesDialog dialog = new ActivitiesDialog(activity, data, unionRole);
                                            dialog.show();
                                        }

                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    // A failed content request logs the finish event with result 0
                                    // and shows nothing.
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("result", "0");
                                    SDKTrackManager.getInstance().trackParamOnlyLog(activity, "sdk_popup_loading_content_finish", hashMap);
                                }

                                @Override
                                public void onError(Exception e) {
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("result", "0");
                                    SDKTrackManager.getInstance().trackParamOnlyLog(activity, "sdk_popup_loading_content_finish", hashMap);
                                }
                            }

                            , new TypeToken<Resp<UnionPopupContent>>() {
                            });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // When the first check fails, only the pre_finish event with result 0 is logged
                // and the content request is never made.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("result", "0");
                SDKTrackManager.getInstance().trackParamOnlyLog(activity, "sdk_popup_loading_pre_finish", hashMap);
            }

            @Override
            public void onError(Exception e) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("result", "0");
                SDKTrackManager.getInstance().trackParamOnlyLog(activity, "sdk_popup_loading_pre_finish", hashMap);
            }
        }, new TypeToken<Resp<JsonObject>>() {
        });
    }

}
