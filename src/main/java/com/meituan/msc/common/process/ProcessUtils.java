/*
 * Answers whether a named process of the app is running by scanning the list that ProcessManager
 * returns, and keeps a registry of listeners for changes of the process in use.
 */
package com.meituan.msc.common.process;

import android.app.ActivityManager;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which of the app's processes run, and who is told when the mini-program process in use changes.
 */
public final class ProcessUtils {

    public interface ProcessListener {
        void onProcessChanged(ProcessManager toProcess);
    }

    /**
     * A copy-on-write list, so listeners can be added or removed from any thread without
     * disturbing a pass over them.
     */
    private static final List<ProcessListener> LISTENERS = new CopyOnWriteArrayList<>();

    private ProcessUtils() {
    }

    public static boolean isProcessAlive(String processName) {
        List<ActivityManager.RunningAppProcessInfo> processes = ProcessManager.getRunningProcesses();
        // No process list counts the same as no match.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // TextUtils.equals treats two nulls as equal, so a null name matches an entry whose
            // name is null.
            if (TextUtils.equals(info.processName, processName)) {
                return true;
            }
        }
        return false;
    }

    public static void registerListener(ProcessListener listener) {
        // Duplicates are kept, and each remove call drops only the first copy.
        LISTENERS.add(listener);
    }

    public static void unregisterListener(ProcessListener listener) {
        LISTENERS.remove(listener);
    }
}
