/*
 * Holds one answer's code, message, optional detail and list of data items; ApiRequest.send and
 * DownloadContext fill it, and a LoaderCallback receives it.
 */
package com.telvovex.sdk.common.response;

import java.util.List;

/**
 * A server answer: {"code": int, "message": string, "detail": string (optional), "data": object
 * or list}. The data is always handed on as a list.
 */
public class LoaderResponse<T> {
    private int code;
    private String message;
    /**
     * Null when the server sent no detail and on network errors.
     */
    private String detail;
    /**
     * Null when the answer had no data or the request failed; otherwise holds the converted items.
     */
    private List<T> data;

    public LoaderResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
