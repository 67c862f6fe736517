/*
 * Runs execute and runAsync on one shared pool of two threads, and runSerial on a single thread,
 * so serial jobs run one at a time in the order they were given.
 */
package com.meituan.android.cipstorage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread for serial jobs and a small pool for the others.
 */
class DefaultExecutor implements EnvironmentOption {

    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "cips-worker");
            // Daemon threads do not keep the process from exiting.
            thread.setDaemon(true);
            return thread;
        }
    };
    /**
     * Static, so every instance shares the same threads.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(FACTORY);
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, FACTORY);

    @Override
    public void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    @Override
    public void runSerial(Runnable runnable) {
        SERIAL.execute(runnable);
    }

    @Override
    public void runAsync(Runnable runnable) {
        POOL.execute(runnable);
    }
}
