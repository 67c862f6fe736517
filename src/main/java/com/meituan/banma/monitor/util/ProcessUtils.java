package com.meituan.banma.monitor.util;

import android.app.Application;
import android.os.Build;

public class ProcessUtils {
    /**
     * Where /proc holds no entry for this process, the name the framework gave the process is
     * used (API 28+).
     */
    public static String getCurrentProcessName() {
        String name = getProcessName(android.os.Process.myPid());
        if (name.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        return name;
    }

    /**
     * Returns "" when /proc/<pid>/cmdline is missing or cannot be read. Read exceptions are
     * logged, not thrown.
     */
    public static String getProcessName(int pid) {
        String filePath = "/proc/" + pid + "/cmdline";
        if (FileUtils.fileExists(filePath)) {
            try {
                StringBuilder fileLines = FileUtils.readFileLines(filePath, "UTF-8");
                if (fileLines != null) {
                    // cmdline is NUL-separated; the first part is the process name
                    return fileLines.toString().split("\0")[0];
                }
            } catch (Exception e) {
                LogUtil.logThrowable("getProcessName", e);
            }
        }
        return "";
    }
}
