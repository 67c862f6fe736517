package com.meituan.msc.jse.bridge.queue;

/**
 * Hears what a queue thread's work threw.
 */
public interface QueueThreadExceptionHandler {

    void handleException(Exception e);
}
