/*
 * Handler bound to the main looper that passes each message, together with its holder, to a
 * callback.
 */
package com.ixneren.webgame.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler, 只弱引用持有者; 持有者已被回收时丢弃消息
 */
public class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> reference;
    private final IHandlerMessageByRef callback;

    public WeakReferenceHandler(T handlerClient, IHandlerMessageByRef callback) {
        super(Looper.getMainLooper());
        // Held weakly so that pending messages don't keep the holder, such as an activity, from
        // being collected.
        this.reference = new WeakReference<>(handlerClient);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        T client = reference.get();
        if (client != null) {
            // The callback receives the holder as Object and must cast it.
            callback.handleMessageByRef(client, msg);
        }
    }

    public interface IHandlerMessageByRef {
        void handleMessageByRef(Object handlerClient, Message msg);
    }
}
