package com.meituan.android.aurora;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.os.Bundle;

/**
 * Replacement for the app lifecycle helper (outside library): activity callbacks that also tell
 * when the app as a whole comes to the foreground (first started activity) or goes to the
 * background (last stopped one). Callbacks made while the app is already in the foreground (as the
 * process lifecycle tells) count its shown activity as started.
 */
public abstract class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private int started = ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) ? 1 : 0;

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
