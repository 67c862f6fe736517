/*
 * Lazily created singleton that delivers runnables and callback results on the Android main
 * thread. Immediate posts made from the main thread run inline, while other immediate posts and
 * delayed ones go through a main-looper Handler.
 */
package com.dianping.sdk.pike.service;

import android.os.Handler;
import android.os.Looper;

import com.dianping.sdk.pike.Callback;

public class MainThreadPoster {
    private final Handler handler;
    /**
     * Volatile so the double-checked lazy init in getInstance publishes a fully built poster.
     */
    private volatile static MainThreadPoster instance;

    public MainThreadPoster() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadPoster getInstance() {
        if (instance == null) {
            synchronized (MainThreadPoster.class) {
                if (instance == null) {
                    instance = new MainThreadPoster();
                }
            }
        }

        return instance;
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    public void postDelayed(Runnable runnable, long delay) {
        // Positive delays always queue on the handler, even from the main thread; a zero or
        // negative delay runs inline when the caller is already on the main thread.
        if (delay > 0L) {
            handler.postDelayed(runnable, delay);
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            // already on the main thread: run immediately
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void notifySuccess(final Callback callback, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed, and the result is then dropped.
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    public void notifyFailed(final Callback callback, final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        });
    }
}
