/*
 * Callback type through which account check results arrive as KSUserCheckEntity values.
 */
package com.telvovex.sdk.user.callback;

import com.telvovex.sdk.common.callback.Callback;
import com.nox.client.entity.KSUserCheckEntity;

public interface CheckCallback extends Callback<KSUserCheckEntity> {
}
