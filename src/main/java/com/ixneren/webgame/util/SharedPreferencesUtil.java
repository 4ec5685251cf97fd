/*
 * Singleton accessor for one private preferences file, reading strings with an empty default and
 * writing through apply.
 */
package com.ixneren.webgame.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixneren.webgame.WebGameApplication;

/**
 * 应用的 SharedPreferences (取自 WebGameApplication)
 */
public class SharedPreferencesUtil {

    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // Looked up on every call, so it works only after WebGameApplication.onCreate has set its
        // instance.
        return WebGameApplication.getInstance().getSharedPreferences("webgame", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString already sees the value.
        prefs().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
