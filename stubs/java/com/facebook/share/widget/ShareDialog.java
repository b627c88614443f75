/*
 * Stand-in for the Facebook SDK's ShareDialog. No Facebook app is opened: a link with an http(s)
 * url is shared at once and answered with a new post id; any other content fails.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

public class ShareDialog {

    public static final int REQUEST_CODE = 64207;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE);
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        String scheme = content.getContentUrl() == null ? null : content.getContentUrl().getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
        } else {
            callback.onError(new FacebookException("The link to share is not a web address"));
        }
    }
}
