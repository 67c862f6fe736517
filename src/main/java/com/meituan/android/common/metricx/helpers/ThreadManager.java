package com.meituan.android.common.metricx.helpers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The threads of the monitoring libraries: the main thread and one background thread.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Handler workHandler;

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public void runInMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void postRunnableDelayed(Runnable runnable, long delayMillis) {
        workHandler().postDelayed(runnable, delayMillis);
    }

    private Handler workHandler() {
        if (workHandler == null) {
            synchronized (this) {
                if (workHandler == null) {
                    HandlerThread thread = new HandlerThread("metricx-work");
                    thread.start();
                    workHandler = new Handler(thread.getLooper());
                }
            }
        }
        return workHandler;
    }
}
