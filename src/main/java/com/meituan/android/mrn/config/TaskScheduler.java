package com.meituan.android.mrn.config;

/**
 * The container's switches for the work it does in the background: following its remote (Horn)
 * configs is on unless the host turns it off.
 */
public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private volatile boolean hornEnabled = true;

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public boolean isHornEnabled() {
        return hornEnabled;
    }

    public void setHornEnabled(boolean hornEnabled) {
        this.hornEnabled = hornEnabled;
    }
}
