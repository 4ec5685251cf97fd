/*
 * Runtime exception that carries a numeric error code next to its message. ExceptionEngine turns
 * it into an ApiException that keeps this code and uses the message as display text.
 */
package com.ixneren.webgame.exception;

public class ApiCodeException extends RuntimeException {
    private int mErrorCode;

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public ApiCodeException(int code, String message) {
        super(message);
        mErrorCode = code;
    }

    /**
     * token过期
     */
    public boolean isTokenExpired() {
        // Code 10012 is the only value treated as an expired token.
        return mErrorCode == 10012;
    }
}
