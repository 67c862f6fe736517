/*
 * Collects the names of this app's processes from the activity manager, keeping only those with
 * the current uid, and makes sure the calling process's own name is in the result.
 */
package com.sankuai.meituan.dev.horn.processes;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's processes, each of which runs its own Horn client.
 */
public class HornProcessRegistry {

    public static String getProcessName(Context context) {
        return ProcessUtils.getCurrentProcessName(context);
    }

    /**
     * Names of the running processes of this app (same uid), the current one included.
     */
    public static List<String> getProcessNames(Context context) {
        List<String> names = new ArrayList<>();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or a null process list leaves only the current name, if it is
        // known.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Processes with another uid are skipped, and a name that repeats is added once.
                if (info.uid == Process.myUid() && !names.contains(info.processName)) {
                    names.add(info.processName);
                }
            }
        }
        String current = getProcessName(context);
        // The current process is put first only when the scan missed it; otherwise it keeps its
        // scanned position.
        if (current != null && !names.contains(current)) {
            names.add(0, current);
        }
        return names;
    }
}
