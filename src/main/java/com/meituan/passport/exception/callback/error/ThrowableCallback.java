/*
 * Single-method callback interface that is handed any Throwable on failure.
 */
package com.meituan.passport.exception.callback.error;

public interface ThrowableCallback {

    void onFailure(Throwable t);
}
