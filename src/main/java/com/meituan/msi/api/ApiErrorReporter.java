package com.meituan.msi.api;

/**
 * An error detail that is also reported when the failure is sent.
 */
public interface ApiErrorReporter extends IError {

    void report(String apiName, int status, String message);
}
