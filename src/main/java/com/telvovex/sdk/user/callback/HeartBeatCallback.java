/*
 * Callback type through which heartbeat answers arrive as KSUserHeartBeatEntity values.
 */
package com.telvovex.sdk.user.callback;

import com.telvovex.sdk.common.callback.Callback;
import com.nox.client.entity.KSUserHeartBeatEntity;

public interface HeartBeatCallback extends Callback<KSUserHeartBeatEntity> {
}
