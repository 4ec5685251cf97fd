/*
 * Callback type through which the device's saved users arrive as a KSUserEntity list.
 */
package com.telvovex.sdk.user.callback;

import com.telvovex.sdk.common.callback.Callback;
import com.nox.client.entity.KSUserEntity;

public interface LocalUserListCallback extends Callback<KSUserEntity> {
}
