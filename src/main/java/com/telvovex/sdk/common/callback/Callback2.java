package com.telvovex.sdk.common.callback;

/**
 * A task with no argument and no result, run by the gates of NoxSDKWrapper.
 */
public interface Callback2 {
    void run();
}
