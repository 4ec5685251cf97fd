/*
 * Process-wide tracker that forwards two-part events to the shared Analytics instance as one
 * joined string.
 */
package com.telvovex.sdk.analytics;

import android.content.Context;

import com.telvovex.sdk.stats.Analytics;

/**
 * Tracks an event with one property, recorded as "event:value".
 */
public class SensorsTracker {
    private static final SensorsTracker instance = new SensorsTracker();

    public static SensorsTracker getInstance(Context context) {
        return instance;
    }

    public void track(String event, String value) {
        // track("login", "ok") records "login:ok"; a null value becomes the text "null" through
        // string concatenation.
        Analytics.getInstance().track(event + ":" + value);
    }
}
