/*
 * Wraps the caller's request data so ApiRequest subclasses receive it as an Object and cast it
 * themselves.
 */
package com.telvovex.sdk.common.request;

/**
 * The data a request builds its parameters from (may hold null).
 */
public class RequestData {
    private final Object data;

    public RequestData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
