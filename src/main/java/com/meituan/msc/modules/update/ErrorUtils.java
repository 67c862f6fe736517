/*
 * Pulls an error code and message from an exception; only AdaptorException supplies a code.
 */
package com.meituan.msc.modules.update;

import com.meituan.android.mercury.msc.adaptor.core.AdaptorException;

public final class ErrorUtils {

    public static int getErrorCode(Exception e) {
        if (e instanceof AdaptorException) {
            return ((AdaptorException) e).getErrorCode();
        }
        // -1 marks any other exception, including null.
        return -1;
    }

    public static String getErrorMessage(Exception e) {
        if (e == null) {
            return "";
        }
        return e.getMessage();
    }
}
