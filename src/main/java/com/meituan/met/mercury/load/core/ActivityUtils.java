/*
 * Tracks the most recently resumed activity through lifecycle callbacks registered once on the
 * application. It holds that activity only weakly, so a finished activity can still be collected,
 * and gives its class name and launch data URI, or an empty string when none is known. The call
 * factory is separate state: the host sets it and loaders read it back, and it stays null until
 * set.
 */
package com.meituan.met.mercury.load.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.lang.ref.WeakReference;

/**
 * What the loader learns from the host app: the activity now resumed (its class name and the data
 * URI it was opened with, kept with each load's metrics) and the call factory the app wants loads
 * to use.
 */
public class ActivityUtils {
    private static final ActivityUtils INSTANCE = new ActivityUtils();
    /**
     * Static and volatile: the main-thread callbacks swap in a new reference and readers on any
     * thread see the latest one. The old reference is replaced rather than cleared.
     */
    private static volatile WeakReference<Activity> resumed = new WeakReference<>(null);
    private static volatile boolean registered;
    private volatile RawCall.Factory callFactory;

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    /** Starts following the app's activities; more calls do nothing. */
    public static synchronized void init(Application application) {
        // The lock and the flag together stop two concurrent calls from registering callbacks
        // twice. A null application leaves the flag false, so a later call can still register.
        if (registered || application == null) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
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
                // Clears only when the destroyed activity is the tracked one; destroying any other
                // activity leaves the current one in place.
                if (resumed.get() == activity) {
                    resumed = new WeakReference<>(null);
                }
            }
        });
    }

    public static String getCurResumedActivityName() {
        Activity a = resumed.get();
        return a == null ? "" : a.getClass().getName();
    }

    public static String getCurUriForActivity() {
        Activity a = resumed.get();
        if (a == null) {
            return "";
        }
        Intent intent = a.getIntent();
        return intent == null || intent.getData() == null ? "" : intent.getData().toString();
    }

    public RawCall.Factory getCallFactory() {
        return callFactory;
    }

    public void setCallFactory(RawCall.Factory callFactory) {
        this.callFactory = callFactory;
    }
}
