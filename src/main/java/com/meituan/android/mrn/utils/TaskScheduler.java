package com.meituan.android.mrn.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the container's tasks on the main thread, now or after a delay; a scheduled task can be
 * taken back before it runs.
 */
public class TaskScheduler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void schedule(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, Math.max(0, delayMillis));
    }

    public static void remove(Runnable task) {
        MAIN.removeCallbacks(task);
    }

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }
}
