package com.meituan.msc.jse.bridge.queue;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * A thread with a message queue that runs the work posted to it, one item at a time, in order.
 */
public interface MessageQueueThread {

    void runOnQueue(Runnable runnable);

    <T> Future<T> callOnQueue(Callable<T> callable);

    boolean isOnThread();

    /**
     * Throws when called from another thread.
     */
    void assertIsOnThread();

    void assertIsOnThread(String message);

    /**
     * Stops the thread's loop and waits until the thread has ended; not for the main thread.
     */
    void quitSynchronous();

    Looper getLooper();
}
