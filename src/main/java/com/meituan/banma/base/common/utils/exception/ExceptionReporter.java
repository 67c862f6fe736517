/*
 * Forwards JSON runtime exceptions to one globally registered callback, always tagged with type 1,
 * and hands the same exception back so a caller can report and throw it in one expression.
 */
package com.meituan.banma.base.common.utils.exception;

import com.meituan.banma.base.common.utils.JsonRuntimeException;

/**异常监控上报
 *
 *
 */
public class ExceptionReporter {
    private static ExceptionCallback handler;

    public static  JsonRuntimeException report(JsonRuntimeException exception) {
        if (handler != null) {
            handler.onException(1, exception);
        }
        return exception;
    }

    public static void setHandler(ExceptionCallback callback) {
        ExceptionReporter.handler = callback;
    }
}
