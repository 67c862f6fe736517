package com.meituan.android.common.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.common.statistics.gesture.GestureManager;
import com.meituan.android.common.statistics.utils.AppUtil;

/**
 * Registered on the application by the host: records each activity's slide gestures, and writes
 * the automatic page view of each activity when it resumes, unless the page switched it off with
 * {@link Statistics#disableAutoPV}.
 */
public class StatisticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        GestureManager.getInstance().attach(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String key = AppUtil.generatePageInfoKey(activity);
        if (Statistics.isInitialized() && Statistics.isAutoPV(key)) {
            Statistics.getChannel().writeModelView(key, "pv", null, null);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
