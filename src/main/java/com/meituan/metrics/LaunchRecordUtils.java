package com.meituan.metrics;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.ProcessUtils;

/**
 * Process and thread facts the launch monitors record: the process name, whether a process is the
 * app's main one, the main thread's stack and today's date.
 */
class LaunchRecordUtils {

    static String getProcessName(Context context) {
        return ProcessUtils.getCurrentProcessName(context);
    }

    /**
     * Launch records are kept for the main process only.
     */
    static boolean accept(Application application) {
        return application != null && ProcessUtils.isMainProcess(application);
    }

    static String getMainThreadStackTrace() {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            builder.append("\tat ").append(element).append('\n');
        }
        return builder.toString();
    }

    static String getDateString() {
        return TimeUtil.currentSysDate();
    }
}
