package com.meituan.android.yoda.model;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * How a person used one input view of a verification page: how often and when it got focus.
 */
public class ViewBehavior {
    private static final Map<View, ViewBehavior> behaviors = new WeakHashMap<>();

    private int focusCount;
    private long firstFocusTime;
    private long lastFocusTime;

    public static synchronized ViewBehavior of(View view) {
        ViewBehavior behavior = behaviors.get(view);
        if (behavior == null) {
            behavior = new ViewBehavior();
            behaviors.put(view, behavior);
        }
        return behavior;
    }

    public synchronized void onFocused() {
        long now = SystemClock.elapsedRealtime();
        if (focusCount == 0) {
            firstFocusTime = now;
        }
        lastFocusTime = now;
        focusCount++;
    }
}
