package com.meituan.msc.dev.performance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.msc.modules.container.MSCActivity;

import java.lang.ref.WeakReference;

/**
 * Follows which activity of the process is in front, so debug commands can act on the
 * mini-program page the developer is looking at.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    private static final ActivityMonitor INSTANCE = new ActivityMonitor();
    private static boolean registered;

    private WeakReference<Activity> resumed = new WeakReference<>(null);

    private ActivityMonitor() {
    }

    public static synchronized void init(Context context) {
        if (registered || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(INSTANCE);
        registered = true;
    }

    /**
     * The activity in front when it is a mini-program container, else null.
     */
    @Nullable
    public static MSCActivity getCurrentMSCActivity() {
        Activity activity = INSTANCE.resumed.get();
        return activity instanceof MSCActivity && !activity.isFinishing() ? (MSCActivity) activity : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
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
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }
}
