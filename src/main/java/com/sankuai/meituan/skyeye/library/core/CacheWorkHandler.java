/*
 * Offers one shared single-thread executor, so posted runnables run one at a time, in posting
 * order, off the caller's thread.
 */
package com.sankuai.meituan.skyeye.library.core;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CacheWorkHandler {
    /**
     * The holder class delays building the instance until getInstance first touches it, and class
     * initialization makes that creation happen once.
     */
    private static class WorkHandlerHolder {
        public static CacheWorkHandler instance = new CacheWorkHandler();
    }

    public static CacheWorkHandler getInstance() {
        return WorkHandlerHolder.instance;
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 1, so the first thread is named "Skyeye Runnable #1".
            return new Thread(r, "Skyeye Runnable #" + threadCounter.getAndIncrement());
        }
    };
    private final ExecutorService executor = Jarvis.newSingleThreadExecutor("Skyeye-CacheWorkHandler", threadFactory);

    private CacheWorkHandler() {
    }

    public void post(Runnable runnable) {
        // Exceptions from execute, such as a rejection, are swallowed and the runnable is dropped.
        try {
            executor.execute(runnable);
        } catch (Exception ignored) {
        }
    }
}
