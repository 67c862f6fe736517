/*
 * Decides whether the app is in the background. Above Lollipop it scans the running processes for
 * a foreground one that lists this package; on Lollipop and below it asks for the calling
 * process's own importance. Any failure is reported through the shared TitansContext provider and
 * the answer falls back to foreground.
 */
package com.sankuai.titans.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.sankuai.titans.base.TitansContext;
import com.sankuai.titans.protocol.services.PageEngineProvider;

import java.util.List;

public class ProcessUtils {


    /**
     * Returns true only when no foreground process lists this package. Any error is reported and
     * the result is false, so the app counts as foreground.
     */
    public static boolean isBackground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only SDK levels above 21 take this branch; API 21 itself uses getMyMemoryState
            // below.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {// 高于 5.0
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                        .getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        //判断同一个进程的应用
                        for (String activeProcess : appProcess.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                return false;
                            }
                        }

                    }
                }
                return true;
            } else {// 5.0 及以下
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                // Fills in the importance of the calling process only.
                ActivityManager.getMyMemoryState(runningAppProcessInfo);
                // Any importance other than foreground, such as visible or service, counts as
                // background.
                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                }
                return true;
            }
        } catch (Throwable e) {
            // The provider comes from the process-wide context, which logs the report as a Logcat
            // warning.
            PageEngineProvider pageEngineProvider = TitansContext.getInstance().getPageEngineProvider();
            if (pageEngineProvider != null) {
                pageEngineProvider.reportException("ProcessUtils", "isBackground", e);
            }
        }
        return false;
    }

}
