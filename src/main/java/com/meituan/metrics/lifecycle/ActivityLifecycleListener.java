/*
 * Declares the callbacks that ActivityLifecycleMonitor calls on each registered listener as
 * activities are created, resumed, paused, stopped or destroyed.
 */
package com.meituan.metrics.lifecycle;

import android.app.Activity;

public interface ActivityLifecycleListener {

    void onActivityCreated3(Activity activity);

    void onActivityResumed3(Activity activity);

    void onActivityPaused3(Activity activity);

    void onActivityStopped3(Activity activity);

    void onActivityDestroyed3(Activity activity);
}
