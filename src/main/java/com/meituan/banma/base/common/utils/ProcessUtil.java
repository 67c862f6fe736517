/*
 * Finds the name of a process from /proc/<pid>/cmdline and uses it to tell whether the current
 * process is the main one, whose name is taken to equal the package name.
 */
package com.meituan.banma.base.common.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;

public class ProcessUtil {
    /**
     * Null until the first lookup that gives a name. It is volatile so the double-checked read
     * sees a fully set value.
     */
    private static volatile String cachedProcessName;

    public static String getProcessNameByPid(int pid) {
        try {
            String cmdPath = "/proc/" + pid + "/cmdline";
            if (FileUtil.fileExists(cmdPath)) {
                StringBuilder content = FileUtil.readFileText(cmdPath, "UTF-8");
                if (content != null) {
                    // cmdline holds NUL-separated arguments, so the first piece is the name:
                    // "pkg:remote" followed by NUL gives "pkg:remote".
                    return content.toString().split("\0")[0];
                }
            }
        } catch (Exception e) {
            if (AppContext.isDebugMode()) {
                // Debug builds rethrow so read failures surface. Others log and fall through to
                // "unknown".
                throw e;
            }
            Logger.warn("ProcessUtil", Log.getStackTraceString(e));
        }
        return "unknown";
    }

    public static String getCurrentProcessName() {
        // Read once per process. Where /proc holds no entry for this process, the name the
        // framework gave the process is used (API 28+); else "unknown" is cached.
        if (cachedProcessName == null) {
            synchronized (ProcessUtil.class) {
                if (cachedProcessName == null) {
                    String name = getProcessNameByPid(android.os.Process.myPid());
                    if ("unknown".equals(name) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        name = Application.getProcessName();
                    }
                    // If Application.getProcessName returns null, the cache stays null and the
                    // next call looks again.
                    cachedProcessName = name;
                }
            }
        }
        return cachedProcessName;
    }

    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(context.getPackageName(), getCurrentProcessName());
    }
}
