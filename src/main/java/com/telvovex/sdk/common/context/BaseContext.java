/*
 * Node in a chain of SDK contexts: each holds its own Android context and, unless a subclass
 * overrides it, asks its parent for the app and the user.
 */
package com.telvovex.sdk.common.context;

import android.content.Context;

import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSUserEntity;

/**
 * A part of the SDK with its Android context. The app and the current user belong to the user
 * context; other parts reach them through their parent.
 */
public class BaseContext {
    /**
     * Null for the root, which answers null for app and user unless a subclass overrides them.
     */
    private final BaseContext parent;
    private final Context context;

    public BaseContext(BaseContext parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Resolves up the chain to the first context whose override answers.
     */
    public KSUserEntity getUser() {
        return parent != null ? parent.getUser() : null;
    }

    public KSAppEntity getApp() {
        return parent != null ? parent.getApp() : null;
    }
}
