/*
 * Queues runnables from any thread; doWorker drains them in first-in, first-out order on its
 * caller's thread.
 */
package com.meituan.android.common.horn2;

import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ActionScheduler {
    private final Queue<Runnable> mActions = new ConcurrentLinkedQueue<>();

    @AnyThread
    public void addAction(@NonNull Runnable action) {
        mActions.offer(action);
    }

    @AnyThread
    public void doWorker() {
        Runnable callback;
        // Actions added while this loop runs are also picked up before it stops.
        while ((callback = mActions.poll()) != null) {
            callback.run();
        }
    }
}
