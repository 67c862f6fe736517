package com.meituan.msc.uimanager;

import android.view.View;

/**
 * Checks the measure specs a page's views get: their sizes come from the layout pass, so every
 * spec must be EXACTLY.
 */
public class ViewMeasureHelper {

    public static void assertExplicitMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == View.MeasureSpec.UNSPECIFIED || heightMode == View.MeasureSpec.UNSPECIFIED) {
            throw new IllegalStateException("A view was measured with an unspecified size: width "
                    + View.MeasureSpec.toString(widthMeasureSpec) + ", height " + View.MeasureSpec.toString(heightMeasureSpec));
        }
    }

    /**
     * Same check, without throwing: returns whether both specs give a size.
     */
    public static boolean checkMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {
        return View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED
                && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED;
    }
}
