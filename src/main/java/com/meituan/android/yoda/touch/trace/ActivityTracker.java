package com.meituan.android.yoda.touch.trace;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages the person went through while being monitored: the one on top now and the names of
 * the last ones shown, oldest first.
 */
public class ActivityTracker {
    private static final int MAX_HISTORY = 10;

    private static WeakReference<Activity> top;
    private static final List<String> history = new ArrayList<>();

    public static synchronized void track(Activity activity) {
        if (activity == null) {
            return;
        }
        top = new WeakReference<>(activity);
        history.add(activity.getClass().getName());
        while (history.size() > MAX_HISTORY) {
            history.remove(0);
        }
    }

    public static synchronized void release(Activity activity) {
        if (top != null && top.get() == activity) {
            top = null;
        }
    }

    public static synchronized Activity getTopActivity() {
        return top == null ? null : top.get();
    }

    /** The names of the pages shown, or null before any. */
    public static synchronized List<String> getHistory() {
        return history.isEmpty() ? null : new ArrayList<>(history);
    }

    public static synchronized void reset() {
        top = null;
        history.clear();
    }
}
