/*
 * Handler bound to the main looper, so posted work runs on the UI thread whichever thread created
 * it.
 */
package com.telvovex.sdk.common.ui.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler of one presenter.
 */
public class TaskHandler<T> extends Handler {
    public TaskHandler(T owner) {
        super(Looper.getMainLooper());
    }
}
