/*
 * Schedules a single wakeup broadcast for the locate reporter. Each updateAlarm call first cancels
 * the previously scheduled PendingIntent, then reads the config preferences. If reporting is
 * enabled, it sets a one-shot alarm that fires after the configured interval, counted from boot
 * time. The static pendingIntent is shared between calls, and the method is synchronized.
 */
package com.meituan.android.common.locate.reporter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.meituan.android.common.locate.util.LogUtils;

public class RoutineAlarmManager {

    private static final int ALARMPENDINGID = 11100;

    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, i.e. two hours, used when no "interval" is stored.
     */
    private static final int DEFAULT_INTERVAL_TIME = 2 * 60 * 60 * 1000;

    /**
     * Keeps the last scheduled intent so the next call can cancel it.
     */
    private static PendingIntent pendingIntent = null;

    public synchronized static void updateAlarm(Context context) {
        if (context == null) {
            LogUtils.d("RoutineAlarmManager updateAlarm context null");
            return;
        }
        SharedPreferences sharedPreferences = ConfigCenter.getConfigSharePreference(context);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling before the enable check means a call made after reporting is turned off
        // removes the pending alarm.
        if (pendingIntent != null) {
            try {
                alarmManager.cancel(pendingIntent);
            } catch (Throwable throwable) {
                LogUtils.log(RoutineAlarmManager.class, throwable);
            }
        }
        if (sharedPreferences == null) {
            LogUtils.d("RoutineAlarmManager updateAlarm sharedPreferences null");
            return;
        }
        if (!sharedPreferences.getBoolean("enable_report", false)) {
            LogUtils.d("RoutineAlarmManager updateAlarm sharedPreferences sharedPreferences.getBoolean(ConfigCenter.ENABLE_REPORT, false) " + sharedPreferences.getBoolean("enable_report", false));
            return;
        }
        long long_time = SystemClock.elapsedRealtime();
        final Intent intent = new Intent("com.meituan.android.common.locate.reporter");
        // Limits delivery of the broadcast to this app's own receivers.
        intent.setPackage(context.getPackageName());
        try {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            // For example, elapsedRealtime 1,000,000 with no stored interval gives next_start
            // 7,201,000.
            long next_start = long_time + sharedPreferences.getLong("interval", DEFAULT_INTERVAL_TIME);
            LogUtils.d("RoutineAlarmManager current_time " + long_time + " next_start " + next_start);
            // The alarm is one-shot and wakes the device; nothing here repeats it, so a later
            // updateAlarm call is needed to schedule the next one.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, next_start, pendingIntent);
        } catch (Exception e) {
            LogUtils.d("RoutineAlarmManager exception: " + e.getMessage());
        }
    }


}
