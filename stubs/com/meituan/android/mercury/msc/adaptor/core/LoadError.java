package com.meituan.android.mercury.msc.adaptor.core;

/**
 * Replacement for the package service adaptor's (Mercury) load failure: the error code and what
 * went wrong.
 */
public class LoadError extends Exception {

    private final int errCode;

    public LoadError(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public LoadError(int errCode, String message, Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String toString() {
        return "LoadError{" + errCode + ", " + getMessage() + "}";
    }
}
