package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Helpers for the activities of the container.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Opens the activity again with the intent it was opened with, and closes this instance.
     */
    public static void relaunchActivity(Activity activity) {
        Intent intent = new Intent(activity.getIntent());
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }
}
