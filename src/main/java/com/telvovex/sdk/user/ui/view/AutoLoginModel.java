/*
 * An immutable holder of the saved user that an auto-login prompt was built for.
 */
package com.telvovex.sdk.user.ui.view;

import com.nox.client.entity.KSUserEntity;

/**
 * The saved user being logged in again.
 */
public class AutoLoginModel {
    private final KSUserEntity user;

    public AutoLoginModel(KSUserEntity user) {
        this.user = user;
    }

    public KSUserEntity getUser() {
        return user;
    }
}
