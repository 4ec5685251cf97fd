/*
 * Carries an operation's outcome to a Callback; data is always stored as a list, with single-item
 * setters and getters layered on top.
 */
package com.telvovex.sdk.common.result;

import java.util.Collections;
import java.util.List;

/**
 * 一次操作的结果：code（0 为成功）、消息、详细消息和数据（一个或一列）。
 */
public class Result<T> {
    /**
     * Defaults to 0 with the no-argument constructor, so new Result() reads as success.
     */
    private int code;
    private String message;
    /**
     * Kept apart from message so getDetailMessage can fall back when it is null.
     */
    private String detailMessage;
    private List<T> dataList;

    public Result() {
    }

    public Result(int code) {
        this.code = code;
    }

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The server's detail text when it sent one, else the message.
     */
    public String getDetailMessage() {
        return detailMessage != null ? detailMessage : message;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    /**
     * The first item of the data, or null.
     */
    public T getData() {
        // An empty list also gives null.
        return dataList == null || dataList.isEmpty() ? null : dataList.get(0);
    }

    public void setData(T data) {
        // A singleton list is immutable, so data set this way can't be added to; null clears the
        // data.
        this.dataList = data == null ? null : Collections.singletonList(data);
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        // Stored as given, without copying, so later changes to the caller's list show through.
        this.dataList = dataList;
    }
}
