/*
 * Holds shared SDK constants: integer offer-type codes, the event names in SDK_EVENT_LIST, cache
 * keys, login-type strings and a request/result code pair. Every field is public static and not
 * final, so any code can reassign it at run time.
 */
package com.dalrevex.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class UnionConstants {

    /**
     * The four offer types are the distinct values 0 through 3, so a caller can compare an int
     * against them directly.
     */
    public static int OFFER_TYPE_NORMAL = 0;
    public static int OFFER_TYPE_NEW_CUSTOMER = 1;
    public static int OFFER_TYPE_UPGRADE = 2;
    public static int OFFER_TYPE_DEVELOPER_DETERMINED = 3;

    /**
     * An instance initializer of an anonymous ArrayList subclass fills the list, so all eight
     * names are present as soon as the class loads, and the list stays mutable afterwards.
     */
    public static List<String> SDK_EVENT_LIST = new ArrayList<String>() {
        {
            add("adjustguest_reg");
            add("first_purchase");
            add("open_pay_interface");
            add("revenue");
            add("sdk_login_start");
            add("sdk_login_success");
            add("sdk_login_failure");
            add("sdk_login_error");
        }
    };

    /**
     * Each cache key string is different, so each cached value is stored under its own key.
     */
    public static String CACHE_KEY_LATEST_LOGIN_TYPE = "latest_login_type";// 最新登录类型
    public static String CACHE_KEY_OPENED_TIMES = "opened_times";// 当前应用拉起的次数
    public static String CACHE_KEY_FIRST_OPEN_DATE = "first_open_date";// 当前应用第一次打开时间
    public static String CACHE_KEY_LAST_OPEN_DATE = "last_open_date";// 当前应用最后一次打开时间
    public static String CACHE_KEY_HEARTBEAT_RUN_TIMES = "heartbeat_run_times";// 心跳上报次数
    public static String CACHE_KEY_ACTIVITIES = "cache_key_activities";// 活动信息缓存
    public static String CACHE_KEY_AD_PAID = "cache_key_ad_paid";

    public static String LOGIN_TYPE_VISITOR = "visitor";// 游客登录
    public static String LOGIN_TYPE_FACEBOOK = "facebook";// facebook登录
    public static String LOGIN_TYPE_GOOGLE = "google";// google登录
    public static String LOGIN_TYPE_VK = "vk";// vk登录
    public static String LOGIN_TYPE_HUAWEI = "huawei";// huawei登录
    public static String LOGIN_TYPE_HONOR = "honor";// honor登录
    public static String LOGIN_TYPE_YUAN_YOU = "yuanyou";// yuanyou登录
    public static String LOGIN_TYPE_LEI_DIAN = "leidian";// leidian登录
    public static String LOGIN_TYPE_PGS = "pgs";// pgs登录
    public static String LOGIN_TYPE_ACCOUNT = "common";// 通行证账号登录
    public static String LOGIN_TYPE_GID = "gid";

    public static int REQUEST_CODE_PST = 1000;
    public static int RESULT_CODE_PST = 2000;

}
