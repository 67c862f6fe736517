/*
 * Identifies and controls the current process. The name comes from the first NUL-separated field
 * of /proc/<pid>/cmdline, falling back to Application.getProcessName on API 28+. It is compared
 * with the package name to detect the main process or to derive a suffix after the last colon.
 */
package com.meituan.banma.starfire.utility;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.meituan.banma.starfire.library.log.Logger;

public class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        // TextUtils.equals returns false rather than throwing when the process name is null.
        return TextUtils.equals(context.getPackageName(), getCurrentProcessName());
    }

    /**
     * Where /proc holds no entry for this process, the name the framework gave the process is
     * used (API 28+).
     */
    public static String getCurrentProcessName() {
        String name = getProcessName(Process.myPid());
        if (name == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        return name;
    }

    public static String getProcessName(int pid) {
        String cmdlinePath = "/proc/" + pid + "/cmdline";
        if (FileUtils.fileExists(cmdlinePath)) {
            String cmdLine = FileUtils.readFileToString(cmdlinePath);
            if (cmdLine != null) {
                // cmdline separates arguments with NUL bytes, and the first one is the process
                // name.
                return cmdLine.split("\0")[0];
            }
        }
        // Returns null when the file is missing or unreadable.
        return null;
    }

    public static String getProcessSuffix(Context context) {
        String processName = getCurrentProcessName();
        // A null process name fails this equals and then becomes "main" below.
        if (context.getPackageName().equals(processName)) {
            return "main";
        } else {
            if (!TextUtils.isEmpty(processName)) {
                int index = processName.lastIndexOf(":");
                // "pkg:push" becomes "push". A name without a colon, or one ending in a colon, is
                // returned whole.
                if (index != -1 && index + 1 < processName.length()) {
                    processName = processName.substring(index + 1);
                }
            } else {
                processName = "main";
            }

        }

        return processName;
    }

    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is asked for. An empty list, a null result or a null top activity
            // throws, which is logged and treated as background.
            ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
            String componentPkg = runningTaskInfo.topActivity.getPackageName();
            if (componentPkg != null && componentPkg.equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            Logger.log("banma_tag", e.getMessage());
        }
        return false;
    }

    public static void killCurrentProcess() {
        int pid = Process.myPid();
        Process.killProcess(pid);
    }
}
