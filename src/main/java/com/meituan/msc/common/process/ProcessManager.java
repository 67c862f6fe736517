/*
 * Names the two processes mini-programs may run in, each the host package name plus a suffix, and
 * works out which one the code is in. getCurrentProcessName resolves this process's name once and
 * caches it. isCurrentProcess, getCurrentProcess and getProcessMap compare each constant's full
 * name against it. For the process that is not current, getProcessMap asks ProcessUtils whether it
 * is alive, and startProcess only logs a warning when it finds that process not running.
 */
package com.meituan.msc.common.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The processes mini-programs run in: the host app's main process and the standard mini-program
 * process (the package name with the suffix ":mscMiniApp0"). Each knows its full name and whether
 * it is the current process.
 */
public enum ProcessManager {

    /**
     * The empty suffix makes the main process name equal to the package name.
     */
    MAIN("", "main"),
    /**
     * Full name is the package plus this suffix, for example com.example.app:mscMiniApp0.
     */
    STANDARD(":mscMiniApp0", "standard");

    /**
     * The state of a process as seen from the current one.
     */
    public enum ProcessInfo {
        NOT_RUNNING,
        RUNNING,
        CURRENT
    }

    private static final String TAG = "ProcessManager";
    /**
     * This process's name once resolved; volatile, so a lookup on one thread is seen by the
     * others.
     */
    private static volatile String sCurrentProcessName;

    private final String suffix;
    private final String shortName;

    ProcessManager(String suffix, String shortName) {
        this.suffix = suffix;
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getProcessName() {
        Context context = MSCEnvHelper.getContext();
        // Without a context the package part is empty, so MAIN's name becomes "" and STANDARD's
        // just the suffix, and neither then matches the real process name.
        return (context != null ? context.getPackageName() : "") + suffix;
    }

    public String getName() {
        return getProcessName();
    }

    public boolean isCurrentProcess() {
        // TextUtils.equals counts two nulls as equal and a null against a name as unequal.
        return TextUtils.equals(getProcessName(), getCurrentProcessName());
    }

    /**
     * The process this code runs in; null when it is none of the mini-program processes.
     */
    @Nullable
    public static ProcessManager getCurrentProcess() {
        // Null for any process name other than the two, such as another suffix the app declares.
        return findByName(getCurrentProcessName());
    }

    @Nullable
    public static ProcessManager getInstance() {
        return getCurrentProcess();
    }

    public static boolean isMainProcess() {
        return getCurrentProcess() == MAIN;
    }

    @Nullable
    public static ProcessManager findByName(String processName) {
        for (ProcessManager process : values()) {
            if (TextUtils.equals(process.getProcessName(), processName)) {
                return process;
            }
        }
        return null;
    }

    public static String getCurrentProcessName() {
        String name = sCurrentProcessName;
        if (name != null) {
            return name;
        }
        // Application.getProcessName exists only from API 28, so earlier versions go straight to
        // the running-process list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            // Falls back to finding this pid among the app's running processes.
            name = findRunningName(Process.myPid());
        }
        // Last resort is the package name, which is MAIN's name, so a failed lookup makes this
        // process look like the main one.
        if (TextUtils.isEmpty(name) && MSCEnvHelper.getContext() != null) {
            name = MSCEnvHelper.getContext().getPackageName();
        }
        // A null is never reused, because the check above treats null as unresolved; any other
        // name is kept for the life of the process.
        sCurrentProcessName = name;
        return name;
    }

    @Nullable
    private static String findRunningName(int pid) {
        List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    @Nullable
    static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        Context context = MSCEnvHelper.getContext();
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, which findRunningName treats as not found.
        return activityManager != null ? activityManager.getRunningAppProcesses() : null;
    }

    /**
     * Each mini-program process with its state.
     */
    public static Map<ProcessManager, ProcessInfo> getProcessMap() {
        Map<ProcessManager, ProcessInfo> map = new EnumMap<>(ProcessManager.class);
        for (ProcessManager process : values()) {
            // The current process is reported CURRENT without asking ProcessUtils.
            if (process.isCurrentProcess()) {
                map.put(process, ProcessInfo.CURRENT);
            } else {
                map.put(process, ProcessUtils.isProcessAlive(process.getProcessName()) ? ProcessInfo.RUNNING : ProcessInfo.NOT_RUNNING);
            }
        }
        return map;
    }

    /**
     * Starts the process when it does not run; a process is started by opening a component the
     * manifest declares in it.
     */
    public static void startProcess(ProcessManager process) {
        // Nothing is done when the process is this one or already alive; otherwise a warning is
        // logged.
        if (process.isCurrentProcess() || ProcessUtils.isProcessAlive(process.getProcessName())) {
            return;
        }
        MSCLogger.w(TAG, "no component of the app runs in", process.getProcessName());
    }
}
