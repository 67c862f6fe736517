/*
 * Converts dp to whole pixels and reads the screen width in pixels.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.content.res.Resources;

import com.meituan.msi.MsiContext;

/**
 * Screen units.
 */
public class UnitUtils {

    /**
     * Density comes from the MSI context, else from system resources; 10 dp at density 2.75 gives
     * 27.5, rounded to 28 px.
     */
    public static int dp(float dp) {
        Context context = MsiContext.getContext();
        float density = context != null ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
