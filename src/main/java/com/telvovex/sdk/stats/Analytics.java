/*
 * A single shared logger of event names under one tag. Entry and exit events go through the same
 * path as plain ones, so the log does not tell them apart.
 */
package com.telvovex.sdk.stats;

import com.telvovex.sdk.utils.Logger;

/**
 * Logs the SDK's events; nothing is sent anywhere.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void track(String event) {
        Logger.log("NoxAnalytics", event);
    }

    public void trackEntry(String event) {
        track(event);
    }

    public void trackExit(String event) {
        track(event);
    }
}
