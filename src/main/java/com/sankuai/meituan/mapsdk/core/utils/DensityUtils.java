/*
 * Converts between dp and px using the system display density rather than any one window's
 * density.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import android.content.res.Resources;

/**
 * Density unit conversion.
 */
public final class DensityUtils {

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Both conversions add 0.5 so that a later int cast rounds to the nearest value; at density 2,
     * 10 dp gives 20.5.
     */
    public static float pxToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density + 0.5f;
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density + 0.5f;
    }
}
