/*
 * Reacts to a broadcast carrying ACTION_TIMEOUT by posting work to the FakeMainThread handler.
 * That work resolves the application context, reschedules the routine alarm, restarts the
 * LocationInfoReporter report alarm and logs a routine-work event.
 */
package com.meituan.android.common.locate.reporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.android.common.locate.log.Alog;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * BroadcastReceiver that refreshes the routine alarm and restarts the {@link LocationInfoReporter} report alarm
 */
public class LocationInfoReceiver extends BroadcastReceiver {
    /**
     * Only intents whose action equals this string lead to any work.
     */
    public static final String ACTION_TIMEOUT = "com.meituan.android.common.locate.reporter";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtils.d(this.getClass().getSimpleName() + " received");
        // The body runs later on the FakeMainThread handler, so onReceive returns right after
        // posting.
        FakeMainThread.getInstance().post(new Runnable() {
            public void run() {
                String action = intent != null ? intent.getAction() : null;
                Context appContext = null;
                // A null intent gives a null action, which never matches, so nothing runs.
                if (context != null && ACTION_TIMEOUT.equals(action)) {
                    try {
                        appContext = context.getApplicationContext();
                    } catch (Throwable e) {
                        LogUtils.log(this.getClass(), e);
                    }
                    // If getApplicationContext threw or returned null, none of the three steps
                    // run.
                    if (appContext != null) {
                        RoutineAlarmManager.updateAlarm(appContext);
                        LocationInfoReporter.startReportAlarmNew(appContext);
                        Alog.routineWork();
                    }
                }
            }
        });
    }

}
