package com.meituan.msc.modules.exception;

/**
 * A native exception raised while an engine runs a mini-program, as the error handler passes it to
 * the developer error screen.
 */
public class NativeErrorInfo {
    public final String appId;
    public final Throwable error;

    public NativeErrorInfo(String appId, Throwable error) {
        this.appId = appId;
        this.error = error;
    }
}
