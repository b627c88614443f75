/*
 * Shares a link through Facebook's share dialog; other kinds of SharePicture are not supported.
 */
package com.dalrevex.sdk.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.share.ShareCallback;
import com.dalrevex.sdk.share.ShareLinkPicture;
import com.dalrevex.sdk.share.SharePicture;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * A singleton whose own CallbackManager is separate from FacebookSignIn's, so share results must
 * be passed to this class's onActivityResult.
 */
public class FacebookShare {

    private static final FacebookShare instance = new FacebookShare();
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static FacebookShare getInstance() {
        return instance;
    }

    public void share(Activity activity, SharePicture sharePicture, ShareCallback callback) {
        // A null picture also fails this instanceof test, so it is refused as well, without
        // opening a dialog.
        if (!(sharePicture instanceof ShareLinkPicture)) {
            callback.onFailure("Only a link can be shared to Facebook");
            return;
        }
        ShareLinkPicture link = (ShareLinkPicture) sharePicture;
        ShareDialog dialog = new ShareDialog(activity);
        // The callback is registered on the shared CallbackManager for each share, and the outcome
        // arrives only after onActivityResult is called.
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onSuccess(result.getPostId());
            }

            @Override
            public void onCancel() {
                // Unlike sign-in, a cancel is reported through its own callback and not as a
                // failure.
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onFailure(error.getMessage());
            }
        });
        // The dialog shares the link from shareLinkUrl, parsed with Uri.parse, with link.quote set
        // as the quote.
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(link.shareLinkUrl)).setQuote(link.quote).build());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = callbackManager.onActivityResult(requestCode, resultCode, data);
        // handled is false when the result belongs to a request that was not made through this
        // CallbackManager.
        Logger.print("plugin-facebook", "share onActivityResult", requestCode, resultCode, handled);
    }
}
