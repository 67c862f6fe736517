/*
 * Keeps one pending task that finishes the given activity after a quiet period. Each reset cancels
 * that task and schedules a new one, and shutdown cancels it and stops the scheduler.
 */
package com.google.zxing.client.android;

import android.app.Activity;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs FinishActivityRunnable with the activity after 300 seconds unless resetTimer is called first. Uses a
 * single scheduler thread.
 */
public final class InactivityTimer {

    private final ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor(
            ThreadNamer.nameFor("InactivityTimer"),
            new DaemonThreadFactory());
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        resetTimer();
    }

    public void resetTimer() {
        // Cancelling first keeps at most one finish task pending.
        cancel();
        inactivityFuture = executor.schedule(new FinishActivityRunnable(activity), 300L, TimeUnit.SECONDS);
    }

    private void cancel() {
        if (inactivityFuture != null) {
            // Passing true interrupts the task if it is already running.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    /**
     * Once shut down, the scheduler rejects new tasks, so resetTimer must not be called
     * afterwards.
     */
    public void shutdown() {
        cancel();
        executor.shutdown();
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            // Daemon threads do not keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }

}
