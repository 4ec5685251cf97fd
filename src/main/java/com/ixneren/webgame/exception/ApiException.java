/*
 * Checked exception carrying an error code and a separately set message for the user;
 * displayMessage stays null until setDisplayMessage is called.
 */
package com.ixneren.webgame.exception;

/**
 * 请求出错后交给界面的异常: 错误码 + 给用户看的信息
 */
public class ApiException extends Exception {
    private int code;
    private String displayMessage;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
