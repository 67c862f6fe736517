/*
 * Builds and owns an engine's three MessageQueueThreadImpl queues from a
 * ReactQueueConfigurationSpec, and all three share one exception handler. The native-modules queue
 * reuses the JS queue only when the spec holds the very same MessageQueueThreadSpec object for
 * both. destroy quits each distinct queue that is not on the main Looper once, and leaves the UI
 * queue running.
 */
package com.meituan.msc.jse.bridge.queue;

import android.os.Looper;

/**
 * The threads of a {@link ReactQueueConfigurationSpec}, started on creation; the UI queue is the
 * main thread.
 */
public class ReactQueueConfigurationImpl implements ReactQueueConfiguration {

    private final MessageQueueThreadImpl uiQueueThread;
    private final MessageQueueThreadImpl nativeModulesQueueThread;
    private final MessageQueueThreadImpl jsQueueThread;

    private ReactQueueConfigurationImpl(MessageQueueThreadImpl uiQueueThread,
                                        MessageQueueThreadImpl nativeModulesQueueThread,
                                        MessageQueueThreadImpl jsQueueThread) {
        this.uiQueueThread = uiQueueThread;
        this.nativeModulesQueueThread = nativeModulesQueueThread;
        this.jsQueueThread = jsQueueThread;
    }

    public static ReactQueueConfigurationImpl create(ReactQueueConfigurationSpec spec,
                                                     QueueThreadExceptionHandler exceptionHandler) {
        // The spec has no say over the UI queue: it always wraps the main Looper.
        MessageQueueThreadImpl uiThread = MessageQueueThreadImpl.create(MessageQueueThreadSpec.mainThreadSpec(), exceptionHandler);
        // The JS queue is built first so the native-modules queue can reuse it.
        MessageQueueThreadImpl jsThread = MessageQueueThreadImpl.create(spec.getJSQueueThreadSpec(), exceptionHandler);
        // Compares by reference, not equals: two separately built specs with the same name still
        // start two threads.
        MessageQueueThreadImpl nativeModulesThread = spec.getNativeModulesQueueThreadSpec() == spec.getJSQueueThreadSpec()
                ? jsThread
                : MessageQueueThreadImpl.create(spec.getNativeModulesQueueThreadSpec(), exceptionHandler);
        return new ReactQueueConfigurationImpl(uiThread, nativeModulesThread, jsThread);
    }

    @Override
    public MessageQueueThread getUIQueueThread() {
        return uiQueueThread;
    }

    @Override
    public MessageQueueThread getNativeModulesQueueThread() {
        return nativeModulesQueueThread;
    }

    @Override
    public MessageQueueThread getJSQueueThread() {
        return jsQueueThread;
    }

    @Override
    public void destroy() {
        // The main-Looper check covers a spec built from mainThreadSpec(), because quitSynchronous
        // throws for the main thread.
        if (nativeModulesQueueThread.getLooper() != Looper.getMainLooper()) {
            nativeModulesQueueThread.quitSynchronous();
        }
        // Skips a JS queue that is the same object as the native-modules queue, since that queue
        // was already quit just above.
        if (jsQueueThread != nativeModulesQueueThread && jsQueueThread.getLooper() != Looper.getMainLooper()) {
            jsQueueThread.quitSynchronous();
        }
    }
}
