package com.meituan.android.common.metricx.koom;

import android.os.Debug;

import com.meituan.android.common.metricx.helpers.ContextProvider;
import com.meituan.android.common.metricx.utils.XLog;

import java.io.File;

/**
 * Heap dumps taken when memory runs out: dumpHprofData writes the heap of this process to a file
 * under the app's cache dir, getHprofResult tells where the last dump went or why it failed.
 */
public class Koom {

    private static final String TAG = "Metrics.Koom";
    private static final Koom INSTANCE = new Koom();

    private volatile String hprofResult;

    public static Koom getInstance() {
        return INSTANCE;
    }

    public synchronized void dumpHprofData(String reason) {
        try {
            File dir = new File(ContextProvider.getInstance().getContext().getCacheDir(), "koom");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                hprofResult = "no dir " + dir;
                return;
            }
            File file = new File(dir, reason + "_" + System.currentTimeMillis() + ".hprof");
            Debug.dumpHprofData(file.getAbsolutePath());
            hprofResult = file.getAbsolutePath();
        } catch (Throwable e) {
            XLog.e(TAG, "dump hprof failed", e);
            hprofResult = "failed: " + e;
        }
    }

    public String getHprofResult() {
        return hprofResult;
    }
}
