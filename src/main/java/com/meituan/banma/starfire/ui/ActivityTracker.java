/*
 * Tracks which activity was last resumed and how many activities are started, through activity
 * lifecycle callbacks. The resumed activity is held in a static weak reference, so
 * getCurrentActivity does not keep it alive. The started count decides when g.b is called: with
 * false when the count rises to 1 and the app is in the foreground, and with true when it falls to
 * 0 and the app is not. Both fields are static, so all instances share them.
 */
package com.meituan.banma.starfire.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dianping.base.push.pushservice.g;
import com.meituan.banma.starfire.utility.ProcessUtils;

import java.lang.ref.WeakReference;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static WeakReference<Activity> currentActivity;

    /**
     * Returns the current Activity.
     * @return The current Activity, or {@code null} if there is none.
     */
    public static Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    private static void setCurrentActivity(Activity currentActivity) {
        ActivityTracker.currentActivity = new WeakReference<>(currentActivity);
    }

    /**
     * Incremented on each start and decremented on each stop, so it equals the number of
     * activities between onStart and onStop.
     */
    private static int startedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && ProcessUtils.isAppInForeground(activity)) {
            g.b(false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != getCurrentActivity()) {
            setCurrentActivity(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0 && !ProcessUtils.isAppInForeground(activity)) {
            g.b(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the reference; destroying an older activity leaves a
        // newer current one in place.
        if (activity == getCurrentActivity()) {
            currentActivity = null;
        }
    }
}
