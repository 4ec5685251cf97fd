/*
 * Callback type through which payment results arrive as KSConsumeEntity values.
 */
package com.telvovex.sdk.payment.callback;

import com.telvovex.sdk.common.callback.Callback;
import com.nox.client.entity.KSConsumeEntity;

public interface PaymentCallback extends Callback<KSConsumeEntity> {
}
