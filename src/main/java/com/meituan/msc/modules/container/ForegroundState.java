package com.meituan.msc.modules.container;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the host app is in the foreground, and which of its activities resumed last; fed by the
 * application's activity callbacks from {@link #init(Application)}. Listeners hear when the app
 * goes to the background (its last started activity stops) and comes back.
 */
public class ForegroundState implements Application.ActivityLifecycleCallbacks {

    public static final ForegroundState instance = new ForegroundState();

    private final List<Runnable> foregroundListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> backgroundListeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> lastResumeActivity = new WeakReference<>(null);
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int startedCount;
    private int containerCount;
    private Application application;

    /**
     * Follows the activities of this application from now on.
     */
    public synchronized void init(Application application) {
        if (application == null || application == this.application) {
            return;
        }
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
            startedCount = 0;
            containerCount = 0;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * The resumed activity; null while none is resumed.
     */
    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * The activity that resumed last, still there even while paused.
     */
    @Nullable
    public Activity getLastResumeActivity() {
        return lastResumeActivity.get();
    }

    /**
     * Containers created in this process and not yet destroyed.
     */
    public int getContainerCount() {
        return containerCount;
    }

    public void addForegroundListener(Runnable listener) {
        foregroundListeners.add(listener);
    }

    public void removeForegroundListener(Runnable listener) {
        foregroundListeners.remove(listener);
    }

    public void addBackgroundListener(Runnable listener) {
        backgroundListeners.add(listener);
    }

    public void removeBackgroundListener(Runnable listener) {
        backgroundListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof ContainerWrapper) {
            containerCount++;
            ContainerStates.PreloadState.onContainerCreated();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            for (Runnable listener : foregroundListeners) {
                listener.run();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        lastResumeActivity = new WeakReference<>(activity);
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            for (Runnable listener : backgroundListeners) {
                listener.run();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof ContainerWrapper && containerCount > 0) {
            containerCount--;
        }
        if (lastResumeActivity.get() == activity) {
            lastResumeActivity = new WeakReference<>(null);
        }
    }
}
