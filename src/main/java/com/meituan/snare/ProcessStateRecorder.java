/*
 * Adds one to a crash count and stamps the crash time in private shared preferences, then tells
 * the launch tracker that the process exited by crash.
 */
package com.meituan.snare;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.metricx.helpers.ContextProvider;
import com.meituan.metrics.LaunchMonitor;

/**
 * Keeps, across launches, how often and when the process last crashed.
 */
class ProcessStateRecorder {

    private static final ProcessStateRecorder INSTANCE = new ProcessStateRecorder();
    private static final String PREFS = "snare_process_state";

    static ProcessStateRecorder getInstance() {
        return INSTANCE;
    }

    void recordCrash() {
        Context context = ContextProvider.getInstance().getContext();
        // Without a context nothing is recorded, not even the exit reason.
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // commit writes synchronously, so the values reach disk before the crashing process dies.
        prefs.edit()
                .putLong("last_crash_time", System.currentTimeMillis())
                .putInt("crash_count", prefs.getInt("crash_count", 0) + 1)
                .commit();
        LaunchMonitor.getInstance().getLaunchTracker().recordExitReason("crash");
    }
}
