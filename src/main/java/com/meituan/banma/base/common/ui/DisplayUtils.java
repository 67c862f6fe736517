/*
 * Converts dp to pixels and pixels to sp using the density values in AppInfo, rounding to the
 * nearest int.
 */
package com.meituan.banma.base.common.ui;

import com.meituan.banma.base.common.AppInfo;

public class DisplayUtils {
    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds non-negative values: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * AppInfo.density + 0.5f);
    }

    public static int pxToSp(float pixel) {
        float scaledDensity = AppInfo.scaledDensity;
        // Example: 44 px at scaled density 3.0 gives 14.67 + 0.5, which truncates to 15.
        return (int) (pixel / scaledDensity + 0.5f);
    }
}
