/*
 * Turns activity start and stop callbacks into foreground and background events for one listener.
 * Each register call installs its own callbacks with its own counter, so two registrations count
 * independently.
 */
package com.meituan.android.common.horn.extra.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities: the first start is a foreground change, the last stop a background
 * change.
 */
public class LifecycleServiceImpl implements ILifecycleService {

    @Override
    public void register(Application application, final ILifecycleListener listener) {
        // Null arguments register nothing, and the listener is never called.
        if (application == null || listener == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Android delivers activity lifecycle callbacks on the main thread, so this count is
            // not synchronized.
            private int started;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: the first start moves 0 to 1 and reports foreground; a second activity
                // moves 1 to 2 and reports nothing.
                if (started++ == 0) {
                    listener.onForeground();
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
                // The guard keeps the count at zero when an activity started before registration
                // stops, so no background is reported for it.
                if (started > 0 && --started == 0) {
                    listener.onBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
