package com.meituan.metrics;

import android.app.Application;
import android.text.TextUtils;

public class LaunchMonitor {

    /**
     * Volatile so double-checked getInstance never hands out a partly built instance.
     */
    private static volatile LaunchMonitor instance;

    public static LaunchMonitor getInstance() {
        if (instance == null) {
            synchronized (LaunchMonitor.class) {
                if (instance == null) {
                    instance = new LaunchMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the enclosing singleton's fields directly; its private constructor means only
     * LaunchMonitor creates one.
     */
    public static class LaunchTracker {

        private LaunchTracker() {
        }

        /**
         * Wall-clock milliseconds since launchTime, or -1 before a launch is recorded.
         */
        public long getElapsedSinceLaunch() {
            if (instance.launched) {
                return System.currentTimeMillis() - instance.launchTime;
            }
            return -1;
        }

        /**
         * 1 for a foreground launch, 0 otherwise, -1 before launch.
         */
        public int getLaunchType() {
            if (instance.launched) {
                return instance.foregroundLaunch ? 1 : 0;
            }
            return -1;
        }

        /**
         * Synchronized on the tracker so concurrent exit reasons are written one at a time.
         */
        public synchronized void recordExitReason(String reason) {
            if (instance.launched && PathFilter.accept(instance.application)) {
                LaunchMonitor.getInstance().saveExitReason(reason);
            }
        }

    }

    public static class LaunchRecord {

        public String sessionId;

        public String pageName;

        public boolean finished;

        public long duration;

        public int launchType;

    }

    private final LaunchTracker launchTracker;

    private final LaunchRecord launchRecord;

    private Application application;
    private MetricsConfig launchConfig;
    private String launchId;

    private boolean debugEnabled;
    private long launchTime;
    private boolean foregroundLaunch;

    /**
     * Volatile so tracker reads on other threads see the flag once set.
     */
    private volatile boolean launched;

    private LaunchMonitor() {
        launchTracker = new LaunchTracker();
        launchRecord = new LaunchRecord();
    }

    public Application getApplication() {
        return application;
    }

    public MetricsConfig getLaunchConfig() {
        return launchConfig;
    }

    public LaunchTracker getLaunchTracker() {
        return launchTracker;
    }

    public LaunchRecord getLaunchRecord() {
        return launchRecord;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public String getLaunchId() {
        // Null and empty ids both map to the same placeholder.
        if (TextUtils.isEmpty(launchId)) {
            return "empty-launch-id";
        }
        return launchId;
    }

    private boolean isLaunchCompleted() {
        // A missing launch_stat reads as 0; only 2 counts as completed.
        return launchConfig.getDefender().getPreferences().getInt("launch_stat", 0) == 2;
    }

    /**
     * After launch completes the stored reason stays unchanged. A null reason is stored as
     * "other", and commit writes before returning.
     */
    private void saveExitReason(String reason) {
        if (!isLaunchCompleted()) {
            logDebug("Ext Set Exit Reason " + reason);
            launchConfig.getDefender().getPreferences().edit()
                    .putString("reason", null == reason ? "other" : reason)
                    .putInt("by_metrics", 1)
                    .commit();
        }
    }

    private void logDebug(String message) {
        if (debugEnabled) {
            System.out.println("LD Main:  \t\t" + message);
        }
    }
}
