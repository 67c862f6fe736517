/*
 * Process-wide static cache with three parts: one exit record matched by pid, a Debug.MemoryInfo
 * snapshot refreshed at most once a second, and public thermal and battery fields where -1 means
 * unset.
 */
package com.meituan.metrics.common;

import android.app.ApplicationExitInfo;
import android.os.Debug;
import android.os.SystemClock;

public class ProcessInfoCache {

    private static ApplicationExitInfo exitInfo;
    private static int exitInfoPid = -1;

    private static Debug.MemoryInfo memoryInfo;
    private static long memoryInfoTime;

    public static int thermalStatus = -1;
    public static int batteryLevel = -1;
    public static int batteryTemperature = -1;

    public static void setExitInfo(int pid, ApplicationExitInfo info) {
        exitInfoPid = pid;
        exitInfo = info;
    }

    public static ApplicationExitInfo getExitInfo(int pid) {
        // A pid other than the last stored one gives null, so StateChangeMonitor.loadExitInfo
        // falls back to ExitInfoManager.
        if (exitInfoPid == pid) {
            return exitInfo;
        }
        return null;
    }

    public static void setMemoryInfo(Debug.MemoryInfo info) {
        memoryInfo = info;
        memoryInfoTime = SystemClock.uptimeMillis();
    }

    public static Debug.MemoryInfo getMemoryInfo() {
        long current = SystemClock.uptimeMillis();
        // For example, a snapshot taken at uptime 5000 is returned at 5800 but refilled at 6000.
        // Refilling reuses the same object, so earlier holders see the new values.
        if (memoryInfo != null && current - memoryInfoTime < 1000) {
            return memoryInfo;
        }

        if (memoryInfo == null) {
            memoryInfo = new Debug.MemoryInfo();
        }
        Debug.getMemoryInfo(memoryInfo);
        memoryInfoTime = current;
        return memoryInfo;
    }

}
