/*
 * Converts between dp and px using the system display density.
 */
package com.sankuai.meituan.mapsdk.core.util;

import android.content.res.Resources;

public final class DisplayUtils {

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * The cast truncates toward zero, so 1.5 dp at density 2.75 gives 4.125, which becomes 4 px.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * getDensity());
    }

    public static float pxToDp(float px) {
        return px / getDensity();
    }

}
