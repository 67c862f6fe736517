package com.meituan.android.cipstorage;

/**
 * What a TaskManager task runs for: the current process.
 */
final class TaskInfo {
    private final String processName;

    TaskInfo(String processName) {
        this.processName = processName;
    }

    String getProcessName() {
        return processName;
    }
}
