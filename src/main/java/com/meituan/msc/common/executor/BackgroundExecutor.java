package com.meituan.msc.common.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The container's shared threads: a background pool for work off the UI thread, and the main
 * thread for UI work.
 */
public final class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "msc-background-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static volatile Handler mainHandler;

    private BackgroundExecutor() {
    }

    private static Handler mainHandler() {
        if (mainHandler == null) {
            synchronized (BackgroundExecutor.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Runs on a background thread after the delay.
     */
    public static void executeDelayed(Runnable runnable, long delayMillis) {
        BasePresenter.schedule(runnable, delayMillis);
    }

    /**
     * Runs on the main thread, later.
     */
    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Runs on the main thread: at once when already there, else posted.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    /**
     * The background threads, for work such as running a shell command that blocks.
     */
    public static final class Worker {

        private Worker() {
        }

        public static void execute(Runnable runnable) {
            EXECUTOR.execute(runnable);
        }
    }

    /**
     * Runs tasks on a background thread after a delay.
     */
    public static final class BasePresenter {

        private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "msc-scheduled");
                thread.setDaemon(true);
                return thread;
            }
        });

        private BasePresenter() {
        }

        public static ScheduledFuture<?> schedule(Runnable runnable, long delayMillis) {
            return SCHEDULER.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
