package com.meituan.banma.monitor.util;

public class ProcessUtils2 {
    public static String getCurrentProcessName() {
        return getProcessName(android.os.Process.myPid());
    }

    /**
     * Returns "" when /proc/<pid>/cmdline is missing or cannot be read. Read exceptions are
     * logged, not thrown.
     */
    public static String getProcessName(int pid) {
        String filePath = "/proc/" + pid + "/cmdline";
        if (FileUtils2.fileExists(filePath)) {
            try {
                StringBuilder fileLines = FileUtils2.readFileLines(filePath, "UTF-8");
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
