/*
 * Static accessors for monitoring settings kept in a file-backed store named monitor_data.
 * BaseMonitorManager.applyConfigs writes these settings, and init reads the on/off switch. Each
 * getter falls back to a default when no store exists: off, no auto-report, 60000 ms, and not
 * unified.
 */
package com.meituan.banma.monitor;

import com.meituan.banma.base.common.cache.Cache;
import com.meituan.banma.databoard.DataBoardStore;
import com.meituan.banma.monitor.util.FileSharedPrefs;

/**
 * 监控使用的boardstore
 *
 */
public class MonitorPrefs {
    /**
     * Built once, when the class loads, from whatever Application BaseMonitorManager holds at that
     * moment; later setApplication calls do not rebuild it.
     */
    private static Cache store = new DataBoardStore(new FileSharedPrefs(BaseMonitorManager.getApplication(), "monitor_data"));

    public static final String IS_MONITOR_OPEN = "is_open_monitor";
    public static final String MONITOR_FLAGS = "monitor_flags";
    public static final String AUTO_REPORT = "monitor_auto_report";
    public static final String REPORT_INTERVAL = "monitor_report_interval";
    public static final String UNIFY_REPORT_TIME = "use_monitor_time";

    public static boolean isMonitorOpen() {
        boolean isOpen = false;
        if (getStore() == null) {
            return isOpen;
        }
        isOpen = getStore().getBoolean(IS_MONITOR_OPEN, false);
        return isOpen;
    }

    public static void setMonitorOpen(boolean isOpen) {
        if (getStore() == null) {
            return;
        }
        getStore().putBoolean(IS_MONITOR_OPEN, isOpen);
    }

    /**
     * The flags are stored exactly as given; this class never interprets them.
     */
    public static void setMonitorFlags(int moniotrFlag) {
        if (getStore() == null) {
            return;
        }
        getStore().putInt(MONITOR_FLAGS, moniotrFlag);
    }

    public static void setAutoReport(boolean autoReport) {
        if (getStore() == null) {
            return;
        }
        getStore().putBoolean(AUTO_REPORT, autoReport);
    }

    public static boolean isAutoReport() {
        boolean isAuth = false;
        if (getStore() == null) {
            return isAuth;
        }
        isAuth = getStore().getBoolean(AUTO_REPORT, false);
        return isAuth;
    }

    public static void setReportInterval(int monitorReportTime) {
        if (getStore() == null) {
            return;
        }
        getStore().putInt(REPORT_INTERVAL, monitorReportTime);
    }

    public static int getReportInterval() {
        if (getStore() == null) {
            return 60 * 1000;
        }
        // Defaults to one minute when nothing is stored, matching the floor that applyConfigs
        // enforces.
        return getStore().getInt(REPORT_INTERVAL, 60 * 1000);
    }

    public static void setUnifyReportTime(int unifyTime) {
        if (getStore() == null) {
            return;
        }
        getStore().putInt(UNIFY_REPORT_TIME, unifyTime);
    }

    public static boolean isUnifyReportTime() {
        if (getStore() == null) {
            return false;
        }
        // Stored as an int where only 1 means on, so 0, 2 or a missing value all give false.
        return getStore().getInt(UNIFY_REPORT_TIME, 0) == 1;
    }

    private static Cache getStore() {
        return store;
    }
}
