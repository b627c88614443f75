package com.dalrevex.sdk.share;

/** What the game shares; the platforms share the kinds they know. */
public class SharePicture {
}
