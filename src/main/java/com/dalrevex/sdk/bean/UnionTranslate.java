package com.dalrevex.sdk.bean;

/** A text translated into lang. */
public class UnionTranslate {
    public String lang;
    public String content;
}
