/*
 * Decides whether a user account counts as bound, looking only at its mobile field.
 */
package com.telvovex.sdk.share.ui.bind;

import com.nox.client.entity.KSUserEntity;

public class UserBindChecker {

    /**
     * An account is bound when a mobile number is tied to it; a guest's is not.
     */
    public static boolean isBound(KSUserEntity user) {
        // A null user, a null mobile and an empty mobile all answer false.
        return user != null && user.getMobile() != null && !user.getMobile().isEmpty();
    }
}
