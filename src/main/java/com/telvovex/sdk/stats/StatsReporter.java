/*
 * Turns numbered statistics ids into Analytics events, so every report ends up as one log line.
 */
package com.telvovex.sdk.stats;

import com.telvovex.sdk.common.context.BaseContext;

/**
 * Reports numbered statistics points, e.g. "82" for a downloaded loader, as "stats_" + id.
 */
public class StatsReporter {
    private static final StatsReporter instance = new StatsReporter();

    /**
     * Every caller gets the one eagerly created instance, whatever context it passes.
     */
    public static StatsReporter getInstance(BaseContext context) {
        return instance;
    }

    public void report(String id) {
        Analytics.getInstance().track("stats_" + id);
    }
}
