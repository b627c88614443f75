/*
 * Shows text as a short toast; Toast needs a thread with a Looper, normally the main thread.
 */
package com.dalrevex.sdk.common.utils;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
