package com.meituan.banma.base.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger2;

public class ProcessUtil2 {
    private static volatile String cachedProcessName;

    public static String getProcessNameByPid(int pid) {
        try {
            String cmdPath = "/proc/" + pid + "/cmdline";
            if (FileUtil.fileExists(cmdPath)) {
                StringBuilder content = FileUtil.readFileText(cmdPath, "UTF-8");
                if (content != null) {
                    // cmdline holds NUL-separated arguments, and the first is the process name.
                    return content.toString().split("\0")[0];
                }
            }
        } catch (Exception e) {
            // In debug mode the exception is rethrown. Otherwise it is logged and "unknown" is
            // returned.
            if (AppContext.isDebugMode()) {
                throw e;
            }
            Logger2.warn("ProcessUtil", Log.getStackTraceString(e));
        }
        return "unknown";
    }

    public static String getCurrentProcessName() {
        // Read once per process. A failed read caches "unknown" and is never retried.
        if (cachedProcessName == null) {
            synchronized (ProcessUtil2.class) {
                if (cachedProcessName == null) {
                    cachedProcessName = getProcessNameByPid(android.os.Process.myPid());
                }
            }
        }
        return cachedProcessName;
    }

    public static boolean isMainProcess(Context context) {
        // Only the process named exactly as the package counts as main.
        return TextUtils.equals(context.getPackageName(), getCurrentProcessName());
    }
}
