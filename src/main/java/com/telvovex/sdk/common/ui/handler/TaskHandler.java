package com.telvovex.sdk.common.ui.handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler of one presenter, which it holds weakly.
 */
public class TaskHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public TaskHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<T>(owner);
    }
}
