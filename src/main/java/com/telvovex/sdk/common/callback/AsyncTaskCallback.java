/*
 * Generic function that takes any number of P arguments and returns an R.
 */
package com.telvovex.sdk.common.callback;

public interface AsyncTaskCallback<P, R> {
    R call(P... params);
}
