/*
 * The UI config the SDK server hands out at init: dialog texts, the sign-in types' icons and names,
 * and the customer service page.
 */
package com.dalrevex.sdk.bean;

public class UnionUIConfig {
    public Content content;
    public ThirdTypeLoginConfig thirdTypeLoginConfig;
    public String customServiceUrl;

    public static class Content {
        public String unionUISwitchAccountBtn;
        public String logoffAccountAnomaly;
        public String unionUiVisitorIcon;
        public String unionUiVisitorName;
    }

    public static class ThirdTypeLoginConfig {
        public String googleIconCdn;
        public String googleShownName;
        public String facebookIconCdn;
        public String facebookShownName;
        public String pgsIconCdn;
        public String pgsShownName;
        public String vkIconCdn;
        public String vkShownName;
        public String huaweiIconCdn;
        public String huaweiShownName;
        public String commonIconCdn;
        public String commonShownName;
    }
}
