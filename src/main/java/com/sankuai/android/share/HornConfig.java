/*
 * Shows short notices for the share module as brief toasts.
 */
package com.sankuai.android.share;

import android.content.Context;
import android.widget.Toast;

/**
 * The share module's notices given as text.
 */
public class HornConfig {

    public static void showToast(Context context, String text) {
        if (context != null && text != null) {
            // With a null context or null text, nothing is shown. The application context ties the
            // toast to the app rather than to one activity.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
