/*
 * Reads process facts without throwing. getFdCount counts the entries under /proc/<pid>/fd and
 * gives 0 when the directory can't be listed. safeGetRunningAppProcesses returns the system's
 * list, or an empty one on null or error. isAllProcessBg walks that list for processes whose name
 * starts with the package name.
 */
package com.meituan.android.common.metricx.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Process facts the monitors read: open file descriptors, the app's running processes and
 * whether all of them are in the background.
 */
public class ProcessUtil {

    public static int getFdCount(int pid) {
        String[] fds = new File("/proc/" + pid + "/fd").list();
        return fds == null ? 0 : fds.length;
    }

    public static List<ActivityManager.RunningAppProcessInfo> safeGetRunningAppProcesses(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
            if (infos != null) {
                return infos;
            }
        } catch (Throwable e) {
            XLog.e("Metrics.ProcessUtil", "getRunningAppProcesses failed", e);
        }
        return new ArrayList<>();
    }

    public static boolean isAllProcessBg(Context context) {
        String pkg = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : safeGetRunningAppProcesses(context)) {
            if (info == null || info.processName == null || !info.processName.startsWith(pkg)) {
                continue;
            }
            // Lower importance numbers mean more important processes, and foreground and visible
            // ones are at or below IMPORTANCE_VISIBLE, so one such process makes the answer false.
            if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                return false;
            }
        }
        // Also true when the list is empty, e.g. after an error.
        return true;
    }
}
