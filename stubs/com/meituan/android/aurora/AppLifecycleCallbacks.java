package com.meituan.android.aurora;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Replacement for the app lifecycle helper (outside library): activity callbacks that also tell
 * when the app as a whole comes to the foreground (first started activity) or goes to the
 * background (last stopped one).
 */
public abstract class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private int started;

    public void onForeground() {
    }

    public void onBackground() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
