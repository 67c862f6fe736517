package com.meituan.banma.starfire.utility;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Restarts the app process into the given intent. On a device the intent is handed to the alarm
 * service and the process exits, so a fresh process starts it; under Robolectric, where the test
 * process must stay, the intent is started directly in a cleared task.
 */
public class ProcessPhoenix {

    public static void triggerRebirth(Context context, Intent nextIntent) {
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        if ("robolectric".equals(Build.FINGERPRINT)) {
            context.startActivity(nextIntent);
            return;
        }
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, nextIntent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        }
        Runtime.getRuntime().exit(0);
    }
}
