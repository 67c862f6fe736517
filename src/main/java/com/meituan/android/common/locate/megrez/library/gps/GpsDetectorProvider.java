package com.meituan.android.common.locate.megrez.library.gps;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

/**
 * The one GPS detector of the process: the GNSS-status one from Android N, the GpsStatus one
 * before.
 */
public class GpsDetectorProvider {

    private static volatile AbsGpsDetector sInstance;

    public static synchronized void ensureInit(Context context, Looper looper) {
        if (sInstance == null) {
            sInstance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? new NewGpsDetector(context, looper)
                    : new LegacyGpsDetector(context, looper);
        }
    }

    public static AbsGpsDetector getInstance() {
        return sInstance;
    }
}
