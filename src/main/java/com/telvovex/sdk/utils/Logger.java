/*
 * Thin wrappers over android.util.Log; log and debug both write at debug level, and info at info
 * level.
 */
package com.telvovex.sdk.utils;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        // String.valueOf writes a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
