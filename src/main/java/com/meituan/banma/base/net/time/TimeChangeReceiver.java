/*
 * Reacts to system time or time-zone changes by asking TimeSyncManager to drop its offset and
 * resync, ignoring bursts of broadcasts.
 */
package com.meituan.banma.base.net.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.meituan.banma.base.common.log.Logger;

public class TimeChangeReceiver extends BroadcastReceiver {

    public static final String TAG = TimeChangeReceiver.class.getSimpleName();
    public static long lastChangeTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG,"******On time change*****");
        if ("android.intent.action.TIMEZONE_CHANGED".equals(intent.getAction())|| "android.intent.action.TIME_SET".equals(intent.getAction())) {
            // Debounces on the monotonic clock: a change arriving 300 ms after the last accepted
            // one falls inside the 500 ms window and is only logged, and only accepted changes
            // move lastChangeTime.
            if(SystemClock.elapsedRealtime() - lastChangeTime <= 500 && lastChangeTime <= SystemClock.elapsedRealtime()){
                Logger.error(TAG,"******Last change is less than 0.5s ignore this change*****");
            }else{
                lastChangeTime = SystemClock.elapsedRealtime();
                TimeSyncManager.notifyTimeChanged();
            }
        }
    }
}
