package com.sankuai.titans.protocol.utils;

import android.app.Activity;

/**
 * Whether an activity can still show something: present, not finishing, not destroyed.
 */
public class ActivityChecker {

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isAlive(Activity activity) {
        return isActivityAlive(activity);
    }
}
