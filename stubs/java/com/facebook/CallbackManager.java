/*
 * Stand-in for the Facebook SDK's CallbackManager: it takes the activity results of the request
 * codes that login and share register.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class CallbackManager {

    final Set<Integer> requestCodes = new HashSet<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(int requestCode) {
        requestCodes.add(requestCode);
    }

    /** True when the result belongs to a registered login or share. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCodes.contains(requestCode);
    }
}
