/*
 * Process-wide holder of the app's identity: the host sets one AppEnvironment, and report builders
 * read it back through the single instance. The field is volatile, so a set made on one thread is
 * seen by readers on other threads. Before any set, getAppEnvironment returns null.
 */
package com.meituan.android.common.metricx;

/**
 * Holds the app environment the monitoring libraries report under.
 */
public class MetricX {

    private static final MetricX INSTANCE = new MetricX();

    private volatile AppEnvironment appEnvironment;

    public static MetricX getInstance() {
        return INSTANCE;
    }

    public void setAppEnvironment(AppEnvironment environment) {
        this.appEnvironment = environment;
    }

    public AppEnvironment getAppEnvironment() {
        return appEnvironment;
    }

    /**
     * The app's identity, read when a report is built.
     */
    public abstract static class AppEnvironment {

        public abstract String getAppName();

        public abstract String getToken();

        public abstract long getVersionCode();

        public abstract String getBuildVersion();

        public abstract String getAppVersion();

        public abstract String getUuid();

        public abstract String getUserId();

        public abstract String getApkHash();

        public abstract String getChannel();
    }
}
