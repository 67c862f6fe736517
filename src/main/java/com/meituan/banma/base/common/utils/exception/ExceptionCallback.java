/*
 * Receives exceptions passed on by ExceptionReporter, together with an integer type code.
 */
package com.meituan.banma.base.common.utils.exception;

public interface ExceptionCallback {

    public void onException(int type, Exception exception);
}
