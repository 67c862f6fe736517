/*
 * Static helpers that compare the current thread with the main Looper's thread, assert on that,
 * and post Runnables to the main thread through one lazily created Handler.
 */
package com.meituan.msc.jse.bridge;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on, and checks for, the Android main (UI) thread.
 */
public class UiThreadUtil {
    /**
     * Volatile so the double-checked lock in getMainHandler hands other threads a fully built
     * Handler.
     */
    private static volatile Handler sMainHandler;

    private static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (UiThreadUtil.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    /**
     * Compares Thread objects rather than Loopers, so it also answers on threads that have no
     * Looper of their own.
     */
    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void assertOnUiThread() {
        if (!isOnUiThread()) {
            throw new AssertionError("Expected to run on UI thread!");
        }
    }

    public static void assertNotOnUiThread() {
        if (isOnUiThread()) {
            throw new AssertionError("Expected not to run on UI thread!");
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    public static void runOnUiThread(Runnable runnable, long delayInMs) {
        // Even a delay of 0 queues the work behind messages already waiting on the main queue; it
        // never runs inline here.
        getMainHandler().postDelayed(runnable, delayInMs);
    }

    /**
     * Runs the work at once when already on the UI thread, else posts it there.
     */
    public static void runOnUiThreadSafe(Runnable runnable) {
        if (isOnUiThread()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
        }
    }
}
