package com.meituan.msc.modules.api;

/**
 * A container API that failed, with the container's error number (see MscErrorCodes.toMsiError).
 */
public class ApiException2 extends Exception {

    private final int errorCode;

    public ApiException2(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
