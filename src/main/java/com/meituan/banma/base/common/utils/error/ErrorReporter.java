/*
 * Keeps one static listener and forwards each reported BusinessException to it with code 1. It
 * returns the argument so callers can throw it in one expression.
 */
package com.meituan.banma.base.common.utils.error;

import com.meituan.banma.base.common.utils.BusinessException;

public class ErrorReporter {
    private static ErrorListener listener;

    public static void setListener(ErrorListener errorListener) {
        listener = errorListener;
    }

    public static BusinessException report(BusinessException e) {
        if (listener != null) {
            listener.onError(1, e);
        }
        return e;
    }
}
