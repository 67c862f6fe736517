package com.meituan.android.customerservice.kit.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts sizes to pixels with the screen's density.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * A dimension already in pixels (as a TypedArray reads it), rounded to whole pixels.
     */
    public static int convert(Context context, float px) {
        return Math.round(px);
    }
}
