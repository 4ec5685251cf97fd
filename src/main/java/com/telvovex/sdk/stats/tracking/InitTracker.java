/*
 * Records the end of SDK initialisation as an analytics log event.
 */
package com.telvovex.sdk.stats.tracking;

import com.telvovex.sdk.stats.Analytics;

public class InitTracker {

    public static void onInitFinished() {
        Analytics.getInstance().track("init_finished");
    }
}
