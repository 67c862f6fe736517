/*
 * Gives timer code millisecond time. With the flag set, it uses elapsedRealtime, which ignores
 * wall-clock changes.
 */
package com.meituan.android.pike.timer;

import android.os.SystemClock;

public class Clock {
    private static boolean useElapsedRealtime = true;

    public static long now(){
        if (useElapsedRealtime){
            return SystemClock.elapsedRealtime();
        }else {
            return System.currentTimeMillis();
        }
    }
}
