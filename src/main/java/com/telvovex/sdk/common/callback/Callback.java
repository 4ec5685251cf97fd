/*
 * Single-method interface through which an operation hands back its Result.
 */
package com.telvovex.sdk.common.callback;

import com.telvovex.sdk.common.result.Result;

/**
 * Receives the result of one operation. The SDK's finish-style callbacks extend it.
 */
public interface Callback<T> {
    void finish(Result<T> result);
}
