/*
 * Wraps the three queue threads taken from a queue configuration behind MessageQueueThread2,
 * picking a fixed target queue for each posting method.
 */
package com.meituan.msc.modules.service;

import com.meituan.msc.jse.bridge.queue.MessageQueueThread;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;

/**
 * 将Runnable派发到UI线程、JS线程或Native模块线程执行
 */
public class QueueThreadDispatcher implements MessageQueueThread2 {
    private final MessageQueueThread uiQueue;
    private final MessageQueueThread jsQueue;
    private final MessageQueueThread nativeQueue;

    public QueueThreadDispatcher(ReactQueueConfiguration configuration) {
        this.uiQueue = configuration.getUIQueueThread();
        this.jsQueue = configuration.getJSQueueThread();
        this.nativeQueue = configuration.getNativeModulesQueueThread();
    }

    @Override
    public void post(Runnable task) {
        // Runs inline when already on the target thread, so the task finishes before this call
        // returns instead of waiting behind queued work; the next two methods follow the same
        // pattern.
        if (uiQueue.isOnThread()) {
            task.run();
        } else {
            uiQueue.runOnQueue(task);
        }
    }

    @Override
    public void postOnUi(Runnable task) {
        if (jsQueue.isOnThread()) {
            task.run();
        } else {
            jsQueue.runOnQueue(task);
        }
    }

    @Override
    public void postOnJsThread(Runnable task) {
        if (nativeQueue.isOnThread()) {
            task.run();
        } else {
            nativeQueue.runOnQueue(task);
        }
    }

    /**
     * Unlike the methods above, these two always enqueue, even when called from the target thread.
     */
    @Override
    public void postDelayed(Runnable task) {
        jsQueue.runOnQueue(task);
    }

    @Override
    public void postAtFront(Runnable task) {
        nativeQueue.runOnQueue(task);
    }

    @Override
    public boolean isOnThread() {
        return jsQueue.isOnThread();
    }
}
