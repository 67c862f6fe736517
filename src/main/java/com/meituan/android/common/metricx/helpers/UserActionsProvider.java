/*
 * Records page history from one lifecycle callback that init installs on the Application. Create
 * marks the app as launched. Resume stores the last resumed name and pushes it onto a bounded
 * newest-first list, and stop stores the last stopped name. Create, resume, pause, stop and
 * destroy each go to the log listener as one line. Names are full activity class names, and the
 * string fields start empty, so readers never see null.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * What the user did lately, for monitors and crash records: the last resumed and the last stopped
 * page, whether a page was opened at all, and the recent pages (newest first). A log listener is
 * told of each page action as a line of text.
 */
public class UserActionsProvider {

    public interface OnLogActionListener {
        void onLogAction(String log);
    }

    /**
     * Size cap of the recent-pages list: the eleventh resume drops the oldest entry.
     */
    private static final int MAX_PAGES = 10;
    private static final UserActionsProvider INSTANCE = new UserActionsProvider();

    /**
     * Guarded by its own monitor, because lifecycle callbacks write it and getOomPages reads it
     * from any thread.
     */
    private final LinkedList<String> recentPages = new LinkedList<>();
    private volatile String lastResumeActivityName = "";
    private volatile String currentStoppedActivityName = "";
    private volatile boolean appLaunched;
    private volatile OnLogActionListener logListener;
    /**
     * Read and written only inside the synchronized init.
     */
    private boolean initialized;

    public static UserActionsProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Callbacks are registered on the Application itself. Any other context leaves init a
        // no-op without setting initialized, so a later call with the Application still works.
        if (initialized || !(context instanceof Application)) {
            return;
        }
        initialized = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                appLaunched = true;
                log(activity, "create");
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The same page resumed again gets a new entry: resuming A, then B, then A gives
                // the list A,B,A.
                lastResumeActivityName = activity.getClass().getName();
                synchronized (recentPages) {
                    recentPages.addFirst(lastResumeActivityName);
                    // Trimming after each add keeps the size at or below MAX_PAGES.
                    while (recentPages.size() > MAX_PAGES) {
                        recentPages.removeLast();
                    }
                }
                log(activity, "resume");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                log(activity, "pause");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                currentStoppedActivityName = activity.getClass().getName();
                log(activity, "stop");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                log(activity, "destroy");
            }
        });
    }

    private void log(Activity activity, String action) {
        // Copied to a local, so an unregister between the check and the call can't lead to a call
        // on null.
        OnLogActionListener listener = logListener;
        if (listener != null) {
            // Line format is millis, class name and action separated by spaces, e.g. "<millis>
            // a.b.MainActivity resume".
            listener.onLogAction(System.currentTimeMillis() + " " + activity.getClass().getName() + " " + action);
        }
    }

    public String getLastResumeActivityName() {
        return lastResumeActivityName;
    }

    public String getCurrentStoppedActivityName() {
        return currentStoppedActivityName;
    }

    public boolean isAppLaunched() {
        return appLaunched;
    }

    /**
     * The recent pages, newest first, joined by commas.
     */
    public String getOomPages() {
        // The lock is held for the whole walk, so a concurrent resume can't change the list
        // mid-iteration; an empty list gives "".
        synchronized (recentPages) {
            StringBuilder builder = new StringBuilder();
            for (String page : recentPages) {
                // Commas go only between entries: resuming A, then B, then C yields "C,B,A".
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(page);
            }
            return builder.toString();
        }
    }

    public void registerLogListener(OnLogActionListener listener) {
        // Only one listener is kept; a new registration replaces the previous one.
        logListener = listener;
    }

    public void unregisterLogListener() {
        logListener = null;
    }
}
