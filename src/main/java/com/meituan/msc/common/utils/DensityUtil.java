package com.meituan.msc.common.utils;

import android.content.Context;

/**
 * Converts between device pixels and dp for a context's display.
 */
public class DensityUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static double pxToDp(Context context, double px) {
        return px / getDensity(context);
    }

    public static double dpToPx(Context context, double dp) {
        return dp * getDensity(context);
    }
}
