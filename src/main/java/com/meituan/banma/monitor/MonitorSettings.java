/*
 * Keeps monitor switches and report settings in a preference store named "monitor_data". Each
 * setting has a static setter and, for most, a getter with a default. Every method first checks
 * the store for null; on null, a setter skips the write and a getter returns the same default it
 * would pass to the store.
 */
package com.meituan.banma.monitor;

import com.meituan.banma.base.common.sharepreferences.PreferenceStore;
import com.meituan.banma.databoard.DataBoardPreferences;
import com.meituan.banma.monitor.utils.MonitorPreferenceStore;

public class MonitorSettings {

    /**
     * Built once during class initialization, so BaseMonitorManager.getApplication() is read the
     * first time any MonitorSettings method runs; DataBoardPreferences wraps the
     * MonitorPreferenceStore.
     */
    private static PreferenceStore preferences = new DataBoardPreferences(new MonitorPreferenceStore(BaseMonitorManager.getApplication(), "monitor_data"));

    public static void setMonitorFlags(int flags) {
        if (getPreferences() == null) {
            return;
        }
        getPreferences().putInt("monitor_flags", flags);
    }

    public static void setMonitorEnabled(boolean enabled) {
        if (getPreferences() == null) {
            return;
        }
        getPreferences().putBoolean("is_open_monitor", enabled);
    }

    public static boolean isMonitorEnabled() {
        if (getPreferences() == null) {
            return false;
        }
        return getPreferences().getBoolean("is_open_monitor", false);
    }


    public static void setReportInterval(int interval) {
        if (getPreferences() == null) {
            return;
        }
        getPreferences().putInt("monitor_report_interval", interval);
    }

    public static void setAutoReport(boolean isAutoReport) {
        if (getPreferences() == null) {
            return;
        }
        getPreferences().putBoolean("monitor_auto_report", isAutoReport);
    }

    public static boolean isAutoReport() {
        if (getPreferences() == null) {
            return false;
        }
        return getPreferences().getBoolean("monitor_auto_report", false);
    }

    public static int getReportInterval() {
        if (getPreferences() == null) {
            // 1 * 60 * 1000 = 60,000, the same default passed to the store below, so a missing key
            // and a missing store give the same interval.
            return 1 * 60 * 1000;
        }
        return getPreferences().getInt("monitor_report_interval", 1 * 60 * 1000);
    }

    /**
     * Stored as an int; isUnifyReportTime treats only exactly 1 as on, so 0, 2 or -1 all read as
     * off.
     */
    public static void setUnifyReportTime(int useMonitorTime) {
        if (getPreferences() == null) {
            return;
        }
        getPreferences().putInt("use_monitor_time", useMonitorTime);
    }

    public static boolean isUnifyReportTime() {
        if (getPreferences() == null) {
            return false;
        }
        return getPreferences().getInt("use_monitor_time", 0) == 1;
    }

    private static PreferenceStore getPreferences() {
        return preferences;
    }
}
