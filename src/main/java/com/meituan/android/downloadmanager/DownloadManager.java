/*
 * Runs download tasks on one lazily created, process-wide TaskExecutor with 8 core and 100 maximum
 * threads. TaskExecutor builds its DownloadThreadPool on the first execute and builds a fresh one
 * whenever the old pool has been shut down. The pool records each task while a worker runs it, so
 * isPending covers both queued and running tasks, while cancel can only remove tasks still waiting
 * in the queue. All TaskExecutor methods lock the executor, so swapping the pool never overlaps a
 * query or cancel.
 */
package com.meituan.android.downloadmanager;

import com.sankuai.android.jarvis.NamedThreadPoolExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
    private static Object lock = new Object();
    private static TaskExecutor instance = null;

    /**
     * The check and the creation both happen under the static lock, so concurrent first callers
     * cannot build two executors and every caller gets the same one.
     */
    public static TaskExecutor getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new TaskExecutor(8, 100);
            }
            return instance;
        }
    }

    private static class DownloadThreadPool extends NamedThreadPoolExecutor {
        // Tasks currently being run by a worker thread
        private List<Runnable> activeTasks = Collections.synchronizedList(new ArrayList<>());

        DownloadThreadPool(int corePoolSize, int maxPoolSize) {
            // Because the queue is unbounded, the pool never starts threads beyond corePoolSize;
            // further tasks wait in the queue, and AbortPolicy only rejects once the pool is shut
            // down.
            super("DownloadManager-download", corePoolSize, maxPoolSize, 1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new ThreadPoolExecutor.AbortPolicy());
        }

        @Override // com.sankuai.android.jarvis.NamedThreadPoolExecutor, java.util.concurrent.ThreadPoolExecutor
        protected void beforeExecute(Thread thread, Runnable runnable) {
            activeTasks.add(runnable);
        }

        @Override // com.sankuai.android.jarvis.NamedThreadPoolExecutor, java.util.concurrent.ThreadPoolExecutor
        protected void afterExecute(Runnable runnable, Throwable th) {
            // Removes a single equal entry, so a task object submitted twice and running on two
            // workers stays reported as running until both runs finish.
            activeTasks.remove(runnable);
        }

        boolean isRunning(Runnable runnable) {
            return activeTasks.contains(runnable);
        }
    }

    public static class TaskExecutor {
        private DownloadThreadPool pool;
        private int corePoolSize;
        private int maxPoolSize;

        private TaskExecutor(int corePoolSize, int maxPoolSize) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
        }

        public synchronized void execute(Runnable runnable) {
            if (runnable == null) {
                return;
            }
            if (pool == null || pool.isShutdown()) {
                pool = new DownloadThreadPool(corePoolSize, maxPoolSize);
            }
            pool.execute(runnable);
        }

        public synchronized void cancel(Runnable runnable) {
            if (pool == null) {
                return;
            }
            // A shut-down pool that is still terminating keeps running its queued tasks, so they
            // can still be removed; once it has terminated, nothing is left to cancel.
            if (pool.isShutdown()) {
                if (!pool.isTerminating()) {
                    return;
                }
            }
            pool.getQueue().remove(runnable);
        }

        // True if the task is queued or currently running
        public synchronized boolean isPending(Runnable runnable) {
            if (pool == null) {
                return false;
            }
            if (pool.isShutdown()) {
                if (!pool.isTerminating()) {
                    return false;
                }
            }
            if (pool.getQueue().contains(runnable)) {
                return true;
            }
            return pool.isRunning(runnable);
        }
    }
}
