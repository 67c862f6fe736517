/*
 * Returns the app's label from PackageManager, or "" when the label is null or the lookup throws.
 */
package com.meituan.banma.downloadmanager.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's label, the default title of the download notifications.
 */
public class AppNameProvider {
    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
