package com.meituan.android.common.ui.utils;

import android.content.Context;

/**
 * Unit conversions of the common UI widgets.
 */
public class UIUtil {

    /** dp to px at the display's density, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
