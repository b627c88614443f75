package com.dalrevex.sdk.bean;

/** A share campaign's text, with the link and invite code made for the user and role. */
public class UnionShareInfo {
    public String text;
    public BeanInfo beanInfo;

    public String getText() {
        return text;
    }

    public BeanInfo getBeanInfo() {
        return beanInfo;
    }

    public static class BeanInfo {
        public String url;
        public String code;

        public String getUrl() {
            return url;
        }

        public String getCode() {
            return code;
        }
    }
}
