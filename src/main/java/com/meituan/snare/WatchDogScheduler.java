/*
 * Runs each task's check on one daemon thread after a delay, and schedules it again while the
 * check returns true, so several tasks share the thread and run one at a time.
 */
package com.meituan.snare;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs watch tasks on one background thread, each again after its interval for as long as its
 * check returns true.
 */
class WatchDogScheduler {

    interface WatchTask {
        boolean check();
    }

    private static final WatchDogScheduler INSTANCE = new WatchDogScheduler();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "snare-watchdog");
            // The thread is a daemon, so the watchdog never keeps the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    static WatchDogScheduler getInstance() {
        return INSTANCE;
    }

    void schedule(final long intervalMs, final WatchTask task) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                boolean again;
                try {
                    again = task.check();
                } catch (Throwable e) {
                    // A check that throws stops that task for good, instead of ending the shared
                    // thread.
                    again = false;
                }
                if (again) {
                    // The next run is scheduled from the end of this one, so the spacing between
                    // runs is the interval plus the check time.
                    schedule(intervalMs, task);
                }
            }
        }, intervalMs, TimeUnit.MILLISECONDS);
    }
}
