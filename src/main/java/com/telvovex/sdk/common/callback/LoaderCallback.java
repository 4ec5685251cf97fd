/*
 * Two-way answer of a LoaderResponse: one method for success and one for failure, chosen by the
 * response code.
 */
package com.telvovex.sdk.common.callback;

import com.telvovex.sdk.common.response.LoaderResponse;

/**
 * Answer of a request or a download, on the main thread: onSuccess for code 0, onFailure for any
 * other code (server error codes after mapping, 1002 for a network or format error).
 */
public interface LoaderCallback<T> {
    void onSuccess(LoaderResponse<T> response);

    void onFailure(LoaderResponse<T> response);
}
