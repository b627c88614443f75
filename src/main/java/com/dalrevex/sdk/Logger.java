/*
 * The SDK's log: print joins its values into one debug line. While recording, which is on until
 * closeHBLogs, every line is also kept for uploadHbLogs.
 */
package com.dalrevex.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Logger {

    public static final String TAG = "UnionSDK";
    private static final List<String> lines = new ArrayList<>();
    private static boolean recording = true;

    public static synchronized void print(Object... values) {
        String line = TextUtils.join(" ", Arrays.asList(values));
        Log.d(TAG, line);
        if (recording) lines.add(line);
    }

    /** Hands out the recorded lines and starts a new record. */
    public static synchronized List<String> takeLines() {
        List<String> taken = new ArrayList<>(lines);
        lines.clear();
        return taken;
    }

    public static synchronized void setRecording(boolean record) {
        recording = record;
        if (!record) lines.clear();
    }
}
