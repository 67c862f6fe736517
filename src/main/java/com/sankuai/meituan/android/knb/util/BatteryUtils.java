/*
 * Reads the sticky battery intent once and scales its level to percent.
 */
package com.sankuai.meituan.android.knb.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery level in percent, or -1 when the system does not tell it.
 */
public class BatteryUtils {

    public static int getBattery(Context context) {
        // With a null receiver nothing is registered. The call only returns the last sticky
        // battery intent.
        Intent status = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (status == null) {
            return -1;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A scale of zero or less would divide by zero or give a negative percent.
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Integer division truncates; for example, level 45 and scale 50 give 90.
        return level * 100 / scale;
    }
}
