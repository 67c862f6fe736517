/*
 * Receives the router's reports: a code, an id (passed in as protocol) and a message.
 */
package com.meituan.banma.router.base.exception;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * desc   : 通知跳转失败
 */

public interface ExceptionHandler {
    void handle(@Nullable Context context, int errorCode, String protocol, String errorMessage);
}
