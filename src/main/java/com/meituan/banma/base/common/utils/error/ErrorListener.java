/*
 * Callback receiving an int code and an exception. ErrorReporter always passes 1.
 */
package com.meituan.banma.base.common.utils.error;

public interface ErrorListener {
    void onError(int i, Exception exception);
}
