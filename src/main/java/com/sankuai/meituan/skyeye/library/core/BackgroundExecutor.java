/*
 * Keeps one lazily created Worker; each access flips the worker to started once a start has been
 * requested. Work handed to the worker goes to its executor, or is dropped when no executor is
 * set.
 */
package com.sankuai.meituan.skyeye.library.core;

import java.util.concurrent.ExecutorService;

/*
 * 管理后台工作线程
 */
abstract class BackgroundExecutor {

    protected static final class Worker extends BackgroundExecutor {
        public boolean startRequested = false;
        public volatile boolean started = false;
        private ExecutorService executor;

        private Worker() {
        }

        public void start() {
            started = true;
        }

        public void execute(Runnable runnable) {
            if (executor == null) {
                return;
            }
            executor.execute(runnable);
        }
    }

    private static volatile Worker instance = null;

    /**
     * Double-checked locking on the volatile field builds exactly one Worker even when first calls
     * race.
     */
    static Worker getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new Worker();
                }
            }
        }
        // start if it's not started yet.
        if (!instance.started && instance.startRequested) {
            // Reached only when a start was requested and has not happened yet; otherwise the
            // worker is returned as it is.
            instance.start();
        }
        return instance;
    }
}
