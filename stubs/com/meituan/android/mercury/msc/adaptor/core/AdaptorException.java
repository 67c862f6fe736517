package com.meituan.android.mercury.msc.adaptor.core;

/**
 * Replacement for the package service adaptor's failure: what went wrong, with the service's
 * error code.
 */
public class AdaptorException extends Exception {

    private final int errorCode;

    public AdaptorException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AdaptorException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
