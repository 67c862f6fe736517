/*
 * Runs work on the main thread through a Handler bound to the main looper and also keeps a
 * scheduled pool of named worker threads. post reads BaseInitializer.isDebugMode on each call. In
 * debug mode the task is wrapped in CostRunnable, which times it, logs the cost through Logger and
 * shows a toast when a limit is passed. Static fields initialize in textual order, so
 * threadFactory must stay above executor, which is built from it.
 */
package com.meituan.banma.base.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程管理器
 */
public class ThreadManager {
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Names threads "AsyncTask #1", "AsyncTask #2" and so on. The counter is atomic so that names
     * stay unique even when threads are created from different submitting threads.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + counter.getAndIncrement());
        }
    };

    /**
     * A rejected task raises RejectedExecutionException. When the task is an inner-class instance,
     * the message names its enclosing class, which points at the submitting code rather than at an
     * anonymous name like Foo$1.
     */
    private static ScheduledThreadPoolExecutor createExecutor(int corePoolSize, int maxPoolSize, ThreadFactory threadFactory) {
        ScheduledThreadPoolExecutor result = new ScheduledThreadPoolExecutor(corePoolSize, threadFactory);
        result.setMaximumPoolSize(maxPoolSize);
        result.setKeepAliveTime(1, TimeUnit.SECONDS);
        result.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                String className;
                try {
                    // An inner or anonymous class instance holds its enclosing object in a field
                    // named this$0, and reading that field reflectively gives the outer class.
                    // Lambdas, static nested classes and top-level classes lack the field, so the
                    // catch falls back to the runnable's own class name.
                    Field outerClassField = r.getClass().getDeclaredField("this$0");
                    outerClassField.setAccessible(true);
                    className = outerClassField.get(r).getClass().getName();
                } catch (Exception e) {
                    className = r.getClass().getName();
                }
                throw new RejectedExecutionException("Task " +
                        className +
                        " rejected from " +
                        executor.toString());
            }
        });

        return result;

    }

    private static ScheduledThreadPoolExecutor executor = createExecutor(4, 6, threadFactory);

    /**
     * Measures wall time with elapsedRealtime, which keeps counting through deep sleep and does
     * not move when the clock is changed.
     */
    private static class CostRunnable implements Runnable {
        private Runnable runnable;

        public CostRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        /**
         * Uses the same this$0 lookup as the rejection handler. It runs a second time whenever a
         * toast is shown.
         */
        private String getRunnableName() {
            try {
                Field outerClassField = runnable.getClass().getDeclaredField("this$0");
                outerClassField.setAccessible(true);
                return outerClassField.get(runnable).getClass().getName();
            } catch (Exception e) {
                //something went wrong
            }
            return runnable.getClass().getName();
        }

        @Override
        public void run() {
            if (runnable == null) {
                return;
            }
            final long t1 = SystemClock.elapsedRealtime();
            // If the task throws, the exception propagates and no cost is logged.
            runnable.run();
            final long timeCost = SystemClock.elapsedRealtime() - t1;
            Logger.info("ThreadManager", getRunnableName() + " cost: " + timeCost);
            // Through post, the wrapper always runs on the main looper, so the 300 ms limit
            // applies: a 350 ms task shows a toast, while a 250 ms task is only logged. The 6000
            // ms limit covers a wrapper run on any other thread. Debug mode is checked again at
            // run time.
            if (isMainThread()) {
                if (timeCost > 300 && BaseInitializer.isDebugMode()) {
                    ToastUtil.showToast(getRunnableName() + "耗时超过 " + 300 + " ms, 需要优化");
                }
            } else {
                if (timeCost > 6000 && BaseInitializer.isDebugMode()) {
                    ToastUtil.showToast(getRunnableName() + "耗时超过 " + 6000 + " ms, 请检查代码逻辑");
                }
            }
        }
    }

    /**
     * Looper.getMainLooper works from any thread, so ThreadManager can first be loaded off the
     * main thread and still bind to the main looper.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行任务，debug模式下统计耗时
     *
     * @param runnable
     */
    public static void post(Runnable runnable) {
        // The choice is made on every call, so each post uses the debug flag as it stands at that
        // moment.
        if (BaseInitializer.isDebugMode()) {
            getMainHandler().post(new CostRunnable(runnable));
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * This is the thread of the main looper, whichever thread first loads ThreadManager.
     */
    private static Thread mainThread = Looper.getMainLooper().getThread();

    public static boolean isMainThread() {
        return Thread.currentThread() == mainThread;
    }
}
