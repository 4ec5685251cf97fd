/*
 * Lazily creates one shared StatisticsManager while holding a lock on the class, and exposes the
 * LoginSuccess event name as a constant.
 */
package com.ixneren.webgame.manager;

public class StatisticsManager {

    public static final String LOGIN_SUCCESS = "LoginSuccess";

    private static StatisticsManager mStatisticsManager;

    public static StatisticsManager getInstance(){
        synchronized(StatisticsManager.class) {
            synchronized(StatisticsManager.class) {
                if(mStatisticsManager == null) {
                    mStatisticsManager = new StatisticsManager();
                }
            }
            return mStatisticsManager;
        }
    }

}
