/*
 * Thin wrappers over android.util.Log, with one overload using the fixed tag webgame;
 * String.valueOf logs a null message as the text null.
 */
package com.ixneren.webgame.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "webgame";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
