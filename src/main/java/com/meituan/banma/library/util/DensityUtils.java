package com.meituan.banma.library.util;

import android.content.Context;

/**
 * dp to pixels on the device's display.
 */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
