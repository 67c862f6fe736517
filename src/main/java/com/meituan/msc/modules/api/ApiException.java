package com.meituan.msc.modules.api;

/**
 * A container API that failed, with the container's error number (see MscErrorCodes.toMsiError).
 */
public class ApiException extends Exception {

    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
