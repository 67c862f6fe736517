package com.meituan.banma.downloadmanager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The download tasks' executor: at most three run at once, the rest wait in order. A task is
 * "contained" from enqueue until it ends or is removed.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final ThreadPoolExecutor pool;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private DownloadManager() {
        final AtomicInteger count = new AtomicInteger();
        pool = new ThreadPoolExecutor(3, 3, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "banma-download-" + count.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    }
                });
        pool.allowCoreThreadTimeOut(true);
    }

    public boolean contains(DownloadTask task) {
        return task.isQueued();
    }

    public void enqueue(DownloadTask task) {
        task.setQueued(true);
        pool.execute(task);
    }

    /** Drops a task that has not started; a running one must be cancelled. */
    public void remove(DownloadTask task) {
        pool.remove(task);
        task.setQueued(false);
    }

    ExecutorService executor() {
        return pool;
    }
}
