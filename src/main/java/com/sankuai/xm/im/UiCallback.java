/*
 * Adapts IMCallback so answers reach subclasses on the Android main thread: onSuccess and
 * onFailure, called from any thread, each post a Runnable to a Handler on the main Looper, and
 * that Runnable later calls the matching abstract UI method.
 */
package com.sankuai.xm.im;

import android.os.Handler;
import android.os.Looper;

/**
 * An IMCallback whose answer is handed on on the main thread.
 */
public abstract class UiCallback<T> implements IMCallback<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onSuccessOnUIThread(T result);

    public abstract void onFailureOnUIThread(int code, String message);

    @Override
    public final void onSuccess(final T result) {
        // Returns at once; the UI method runs later, after the caller has moved on.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUIThread(result);
            }
        });
    }

    @Override
    public final void onFailure(final int code, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailureOnUIThread(code, message);
            }
        });
    }
}
