/*
 * Wraps an activity's window callback in a TrackingCallback the first time a listener is added for
 * it. It then reports each touch event the window dispatches to that wrapper's listeners twice:
 * once before the wrapped callback handles the event and once after. The listeners live on the
 * wrapper, so they belong to that window and are found again through window.getCallback().
 */
package com.meituan.metrics.touch.listener;

import android.app.Activity;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Puts a callback around an activity's window once, and gives each touch event of that window to
 * the listeners added for the activity.
 */
public class TouchTracker {

    private static final TouchTracker INSTANCE = new TouchTracker();

    public static TouchTracker getInstance() {
        return INSTANCE;
    }

    public void addTouchListener(Activity activity, TouchListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        Window.Callback callback = window.getCallback();
        TrackingCallback tracking;
        // Only the outermost callback is checked. A callback already wrapped here is reused, so a
        // second add does not nest another wrapper.
        if (callback instanceof TrackingCallback) {
            tracking = (TrackingCallback) callback;
        } else {
            tracking = new TrackingCallback(callback, activity);
            window.setCallback(tracking);
        }
        // addIfAbsent compares by equals, so the same listener added twice is still called only
        // once per event.
        tracking.listeners.addIfAbsent(listener);
    }

    static final class TrackingCallback extends WindowCallbackWrapper {
        final CopyOnWriteArrayList<TouchListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * Held weakly so the window's callback does not keep the activity alive; listeners get
         * null once the activity is collected.
         */
        private final WeakReference<Activity> activityRef;

        TrackingCallback(Window.Callback wrapped, Activity activity) {
            super(wrapped);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            Activity activity = activityRef.get();
            for (TouchListener listener : listeners) {
                listener.onDispatchTouchEvent(activity, event);
            }
            // The wrapped callback's result is returned unchanged, so listeners watch events
            // without consuming them.
            boolean handled = super.dispatchTouchEvent(event);
            for (TouchListener listener : listeners) {
                listener.onTouchEvent(activity, event);
            }
            return handled;
        }
    }
}
