package com.telvovex.sdk.stats;

import com.telvovex.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the SDK's events in order and logs them; nothing is sent anywhere.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();
    private final List<String> events = new ArrayList<String>();

    public static Analytics getInstance() {
        return instance;
    }

    public synchronized void track(String event) {
        events.add(event);
        Logger.log("NoxAnalytics", event);
    }

    public void trackEntry(String event) {
        track(event);
    }

    public void trackExit(String event) {
        track(event);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
