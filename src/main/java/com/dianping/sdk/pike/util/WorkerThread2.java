package com.dianping.sdk.pike.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The one thread the Pike client keeps its queues on, so they need no locks.
 */
public final class WorkerThread2 {
    private static volatile WorkerThread2 instance;

    private final Handler handler;

    private WorkerThread2() {
        HandlerThread thread = new HandlerThread("pike-worker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static WorkerThread2 getInstance() {
        if (instance == null) {
            synchronized (WorkerThread2.class) {
                if (instance == null) {
                    instance = new WorkerThread2();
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
