package com.meituan.msc.jse.bridge;

/**
 * Takes the exceptions thrown while a JS context's queues run native work.
 */
public interface NativeModuleCallExceptionHandler {

    void handleException(Exception e);
}
