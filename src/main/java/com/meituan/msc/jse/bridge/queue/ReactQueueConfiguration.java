package com.meituan.msc.jse.bridge.queue;

/**
 * The threads an engine runs on: the UI thread, the native modules' thread and the JS thread.
 */
public interface ReactQueueConfiguration {

    MessageQueueThread getUIQueueThread();

    MessageQueueThread getNativeModulesQueueThread();

    MessageQueueThread getJSQueueThread();

    /**
     * Stops the threads this configuration started.
     */
    void destroy();
}
