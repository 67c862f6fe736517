/*
 * Runs submitted jobs on at most four daemon threads made on demand and queues the rest without
 * bound.
 */
package com.meituan.android.common.locate.util;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The location SDK's background pool for short jobs (uploads, cell reads): a few daemon threads
 * that end when idle.
 */
public class LocateThreadPool {

    private static volatile LocateThreadPool sInstance;

    private final ThreadPoolExecutor mExecutor;

    private LocateThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum sizes are both 4 and the queue has no limit, so a fifth job waits
        // rather than adding a thread or being rejected.
        mExecutor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "locate-pool-" + count.incrementAndGet());
                        // Daemon threads do not keep the process's VM from exiting.
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Lets even the four core threads end after 30 idle seconds; the next job starts a new
        // one, numbered on from the last.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static LocateThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (LocateThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new LocateThreadPool();
                }
            }
        }
        return sInstance;
    }

    public Future<?> submit(Runnable runnable) {
        return mExecutor.submit(runnable);
    }
}
