/*
 * Reports how a share ended: a post id, cancellation, or failure message.
 */
package com.dalrevex.sdk.share;

public interface ShareCallback {
    void onSuccess(String postId);

    void onCancel();

    void onFailure(String msg);
}
