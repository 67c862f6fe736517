package com.meituan.banma.base.common;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on the main thread (through ThreadManager's main handler) or on a background pool.
 */
public class TaskRunner {
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "TaskRunner #" + counter.getAndIncrement());
        }
    });

    public static Handler getInstance() {
        return ThreadManager.getMainHandler();
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static boolean isUiThread() {
        return ThreadManager.isMainThread();
    }

    /**
     * Posts to the main thread, also when called from it.
     */
    public static void post(Runnable runnable) {
        ThreadManager.post(runnable);
    }

    /**
     * Runs at once on the main thread, else posts there.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isUiThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void execute(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void run(Runnable runnable) {
        runInBackground(runnable);
    }
}
