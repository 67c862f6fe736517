/*
 * Checked exception carrying a numeric code and its own message field; the message is not passed
 * to Throwable, so getMessage is overridden to return it.
 */
package com.meituan.msc.dev.devtools.debugger.support;

import android.support.annotation.Nullable;

public class CommonException extends Throwable {
    private final String message;
    private final int code;

    public CommonException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CommonException{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
