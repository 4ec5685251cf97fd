/*
 * Callback that receives the outcome of a loader lookup, typed to the loader entity.
 */
package com.telvovex.sdk.loader.listener;

import com.telvovex.sdk.common.callback.Callback;
import com.nox.client.entity.KSLoaderEntity;

public interface LoaderFinishListener extends Callback<KSLoaderEntity> {
}
