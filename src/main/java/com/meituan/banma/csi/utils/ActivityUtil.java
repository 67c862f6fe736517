package com.meituan.banma.csi.utils;

import android.app.Activity;

/**
 * Activity checks of the CSI layer.
 */
public class ActivityUtil {

    /**
     * An Activity can still show UI and receive results: not null, not finishing, not destroyed.
     */
    public static boolean isAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
