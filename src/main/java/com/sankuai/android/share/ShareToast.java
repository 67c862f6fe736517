/*
 * Shows a short toast for a string resource, and does nothing when the context is null.
 */
package com.sankuai.android.share;

import android.content.Context;
import android.widget.Toast;

/**
 * The share module's short notices.
 */
public class ShareToast {

    public static void showToast(Context context, int textRes) {
        if (context != null) {
            // The application context is used so the toast does not hold on to a short-lived
            // context such as an activity.
            Toast.makeText(context.getApplicationContext(), textRes, Toast.LENGTH_SHORT).show();
        }
    }
}
