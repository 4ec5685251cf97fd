/*
 * Callback that receives the outcome of SDK initialization, typed to the app entity.
 */
package com.telvovex.sdk.init.listener;

import com.telvovex.sdk.common.callback.Callback;
import com.nox.client.entity.KSAppEntity;

public interface FinishListener extends Callback<KSAppEntity> {
}
