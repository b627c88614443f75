package com.dalrevex.sdk.share;

/** A link to share, with the text quoted beside it. */
public class ShareLinkPicture extends SharePicture {
    public String shareLinkUrl;
    public String quote;
}
