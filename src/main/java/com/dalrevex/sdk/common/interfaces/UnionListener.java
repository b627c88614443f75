/*
 * Account events the SDK raises to the game; switching and binding pass the resulting user.
 */
package com.dalrevex.sdk.common.interfaces;

import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionUser;

public interface UnionListener {
    void logoutEvent();

    void cancellationAccountEvent(None message);

    void switchAccountEvent(UnionUser unionUser);

    void bindAccountEvent(UnionUser unionUser);
}
