/*
 * Turns a throwable into text for logs: a fixed string for null, the bare message for an unknown
 * host, and the full stack trace otherwise.
 */
package com.sankuai.titans.protocol.utils;

import android.util.Log;

import java.net.UnknownHostException;

public class ErrorUtils {

    public static String getErrorMessage(Throwable throwable) {
        if (throwable == null) {
            return "tr is null!";
        }
        if (throwable instanceof UnknownHostException) {
            return throwable.getMessage();
        }
        return Log.getStackTraceString(throwable);
    }

}
