/*
 * Routes Runnables to the Android main thread through a single Handler bound to the main Looper.
 * runOnMainThread runs the task inline when the caller is already on that thread, while the two
 * post methods always queue it. Every entry point ignores a null Runnable.
 */
package com.meituan.msc.dev.tools;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            // On this path the task finishes before the call returns, unlike the queued path,
            // which runs it later.
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postToMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        mainHandler.post(runnable);
    }

    public static void postDelayedToMainThread(Runnable runnable, long timeDelayedMills) {
        if (runnable == null) {
            return;
        }
        mainHandler.postDelayed(runnable, timeDelayedMills);
    }

}
