package com.dalrevex.sdk.bean;

/** An activity popup: types 1 and 2 are shown, with a button that opens url. */
public class UnionPopupContent {
    public int id;
    public int popupType;
    public String title;
    public String content;
    public String url;
}
