/*
 * A single shared instance, made when the class loads, runs work on a fixed pool of two threads
 * and posts answers to the main looper. getContext returns the application context stored at KNB
 * start-up, which is null before then.
 */
package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The container's threads: a background pool for handler work and the main thread for answers.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    /**
     * At most two runnables run at once; any others wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * The Handler is bound to the main looper, so the class may load on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public Context getContext() {
        return s.c();
    }
}
