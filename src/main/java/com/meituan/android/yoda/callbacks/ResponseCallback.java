/*
 * Relays the outcome of a nested verification to the wrapped listener, but only while the starting
 * activity is still reachable and not finishing; otherwise each outcome is dropped.
 */
package com.meituan.android.yoda.callbacks;

import android.app.Activity;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;

import java.lang.ref.WeakReference;

/**
 * The outcome of a nested verification, handed to its listener while the activity that started it
 * is still there.
 */
public class ResponseCallback implements YodaResponseListener {
    /**
     * Held weakly so a pending verification does not keep a closed activity in memory.
     */
    private final WeakReference<Activity> activity;
    private final YodaResponseListener listener;

    public ResponseCallback(Activity activity, YodaResponseListener listener) {
        this.activity = new WeakReference<>(activity);
        this.listener = listener;
    }

    private boolean isAlive() {
        Activity current = activity.get();
        // A null listener counts as not alive, so relaying never calls through null.
        return current != null && !current.isFinishing() && listener != null;
    }

    @Override
    public void onYodaResponse(String requestCode, String responseCode) {
        if (isAlive()) {
            listener.onYodaResponse(requestCode, responseCode);
        }
    }

    @Override
    public void onCancel(String requestCode) {
        if (isAlive()) {
            listener.onCancel(requestCode);
        }
    }

    @Override
    public void onError(String requestCode, Error error) {
        if (isAlive()) {
            listener.onError(requestCode, error);
        }
    }

    /**
     * May be null once the activity has been collected.
     */
    public Activity getActivity() {
        return activity.get();
    }
}
