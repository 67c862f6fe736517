package com.meituan.msi.api;

import com.meituan.msi.log.MsiLogger;

/**
 * An error detail (a category and an error number) that is also reported when the failure is
 * sent.
 */
public class ApiErrorReporter implements IError {

    private final int category;
    private final int errorCode;

    public ApiErrorReporter(int category, int errorCode) {
        this.category = category;
        this.errorCode = errorCode;
    }

    @Override
    public int getCategory() {
        return category;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public void report(String apiName, int status, String message) {
        MsiLogger.log(apiName + " failed, status " + status + ", category " + category + ", error " + errorCode
                + ": " + message);
    }
}
