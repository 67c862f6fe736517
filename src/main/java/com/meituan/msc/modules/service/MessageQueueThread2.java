/*
 * Interface for posting runnables to queue, UI or JS threads and checking the current thread.
 */
package com.meituan.msc.modules.service;

public interface MessageQueueThread2 {

    void post(Runnable runnable);

    void postDelayed(Runnable runnable);

    void postAtFront(Runnable runnable);

    void postOnUi(Runnable runnable);

    void postOnJsThread(Runnable runnable);

    boolean isOnThread();
}
