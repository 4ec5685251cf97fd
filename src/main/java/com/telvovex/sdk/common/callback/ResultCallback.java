/*
 * Two-way answer of a Result, with separate methods for success and for failure.
 */
package com.telvovex.sdk.common.callback;

import com.telvovex.sdk.common.result.Result;

public interface ResultCallback<T> {
    void onSuccess(Result<T> result);

    void onFailure(Result<T> result);
}
