package com.meituan.android.common.locate.provider;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * The name of this process, whether it is the app's main process, and the name in a form fit for
 * a directory name (":" and other separators replaced by "_").
 */
public class ProcessInfoProvider {

    private static volatile ProcessInfoProvider sInstance;

    private final String mProcessName;
    private final String mPackageName;

    private ProcessInfoProvider(Context context) {
        mPackageName = context.getPackageName();
        String name = readProcessName(context);
        mProcessName = name == null || name.isEmpty() ? mPackageName : name;
    }

    public static ProcessInfoProvider getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ProcessInfoProvider.class) {
                if (sInstance == null) {
                    sInstance = new ProcessInfoProvider(context);
                }
            }
        }
        return sInstance;
    }

    public String getProcessName() {
        return mProcessName;
    }

    public boolean isInMainProcess() {
        return mProcessName.equals(mPackageName);
    }

    public String getDirSafeProcessName() {
        return mProcessName.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static String readProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            String line = reader.readLine();
            return line == null ? null : line.split("\u0000")[0].trim();
        } catch (Throwable ignore) {
        }
        return null;
    }
}
