/*
 * The contract for a complete-info view: it takes the user, then builds the user-center query from
 * that user.
 */
package com.telvovex.sdk.user.ui.contract;

import com.nox.client.entity.KSUserEntity;

/**
 * A view asking a user to complete their account.
 */
public interface CompleteInfoView {
    void setUser(KSUserEntity user);

    /**
     * Query parameters telling the user-center page who the user is.
     */
    String getExtraParams();
}
