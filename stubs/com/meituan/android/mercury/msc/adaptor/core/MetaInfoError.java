package com.meituan.android.mercury.msc.adaptor.core;

/**
 * Replacement for the package service adaptor's (Mercury) failure of a meta info request.
 */
public class MetaInfoError extends Exception {

    private final int code;

    public MetaInfoError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
