/*
 * Starts one HandlerThread on first use and never quits it, so all work posted through it runs one
 * task at a time in posting order, away from the app's main thread.
 */
package com.meituan.android.common.locate.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The location SDK's own long-lived worker thread with a looper: its work runs in order there,
 * off the app's main thread.
 */
public class FakeMainThread {

    private static volatile FakeMainThread sInstance;

    private final HandlerThread mThread;
    private final Handler mHandler;

    private FakeMainThread() {
        mThread = new HandlerThread("locate-fake-main");
        mThread.start();
        // The thread is started first because getLooper() waits until the running thread has
        // prepared its looper, so the handler always gets a live one.
        mHandler = new Handler(mThread.getLooper());
    }

    public static FakeMainThread getInstance() {
        if (sInstance == null) {
            synchronized (FakeMainThread.class) {
                if (sInstance == null) {
                    sInstance = new FakeMainThread();
                }
            }
        }
        return sInstance;
    }

    public Looper getLooper() {
        return mThread.getLooper();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public boolean postDelay(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }
}
