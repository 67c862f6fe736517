/*
 * Lazily starts one background HandlerThread and runs posted tasks on it one at a time, in posting
 * order for equal delays; work confined to it can share state without locks.
 */
package com.dianping.sdk.pike.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The one thread the Pike client keeps its queues on, so they need no locks.
 */
public final class WorkerThread {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile WorkerThread instance;

    private final Handler handler;

    private WorkerThread() {
        HandlerThread thread = new HandlerThread("pike-worker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static WorkerThread getInstance() {
        if (instance == null) {
            synchronized (WorkerThread.class) {
                if (instance == null) {
                    instance = new WorkerThread();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}
