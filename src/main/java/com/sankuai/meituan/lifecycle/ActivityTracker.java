/*
 * Tracks which activities are between start and stop to detect when the app as a whole enters the
 * foreground or background. The first start seen while the tracked set is empty fires
 * onForeground, and the stop that empties the set fires onBackground. For example, start A, start
 * B, stop A, stop B gives one foreground event, then one background event. Destroy listeners fire
 * when an activity is destroyed while no tracked activity is started.
 */
package com.sankuai.meituan.lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 记录已 start 的 activity，用于判断 app 切换到前台或后台，并通知监听者。
 */
public class ActivityTracker extends PageConfig {
    private List<ForegroundListener> foregroundListeners = Collections.synchronizedList(new ArrayList<ForegroundListener>());
    private List<DestroyListener> destroyListeners = Collections.synchronizedList(new ArrayList<DestroyListener>());

    /**
     * Uses weak keys, so an activity collected without a stop callback drops out instead of
     * keeping the app counted as foreground.
     */
    private Set<Object> startedActivities = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    // 最近一次 resume 的 activity 类名
    public static String currentActivityName;

    public void addForegroundListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }
        foregroundListeners.add(listener);
    }

    public void removeForegroundListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }
        foregroundListeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null && activity.getClass() != null) {
            currentActivityName = activity.getClass().getName();
        }
    }

    @Override
    public void onActivityStarted(Activity oActivity) {
        if (startedActivities.isEmpty()) {
            // Iterates over a copy so a listener can add or remove listeners during its callback.
            List<ForegroundListener> foregroundListeners = new ArrayList<>(this.foregroundListeners);
            for (ForegroundListener listener : foregroundListeners) {
                if (listener != null) {
                    listener.onForeground();
                }
            }
        }
        startedActivities.add(oActivity);
    }

    @Override
    public void onActivityStopped(Activity oActivity) {
        if (startedActivities.isEmpty()) {
            return;
        }

        // A stop for an activity never recorded as started leaves the set unchanged and fires
        // nothing.
        boolean observedStart = startedActivities.remove(oActivity);
        if (observedStart && startedActivities.isEmpty()) {
            List<ForegroundListener> foregroundListeners = new ArrayList<>(this.foregroundListeners);
            for (ForegroundListener listener : foregroundListeners) {
                if (listener != null) {
                    listener.onBackground();
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity oActivity) {
        if (startedActivities.isEmpty()) {
            for (DestroyListener listener : destroyListeners) {
                listener.onDestroyed();
            }
        }
    }

}
