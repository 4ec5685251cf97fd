/*
 * Unchecked exception for a server error status that keeps the numeric code, with getMsg returning
 * the message.
 */
package com.ixneren.webgame.exception;

/**
 * 服务器返回的错误状态
 */
public class ServerException extends RuntimeException {
    private int code;

    public ServerException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return getMessage();
    }
}
