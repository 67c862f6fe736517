/*
 * Converts between dp (the page's "px") and physical pixels by the density of
 * Resources.getSystem(), read again on every call. Float results come from
 * TypedValue.applyDimension in DIP units, int results round that float with Math.round, and the
 * reverse direction divides by the density. Every other overload delegates to one of these three
 * paths.
 */
package com.meituan.msc.uimanager;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts between the display pixels (dp, the "px" of the page's styles) and the physical pixels
 * that views and the layout use, with the density of the device's display.
 */
public class PixelUtil {

    /**
     * Uses the system-wide metrics rather than a context's, so the result does not depend on which
     * page or window asks.
     */
    private static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getDisplayMetricDensity() {
        return getDisplayMetrics().density;
    }

    public static float toPixelFromDIP(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getDisplayMetrics());
    }

    /**
     * Whole dp to whole pixels (rounded).
     */
    public static int toPixelFromDIP(int value) {
        // Example: at density 2.75, 10 dp gives 27.5f, which Math.round turns into 28.
        return Math.round(toPixelFromDIP((float) value));
    }

    public static float toPixelFromDIP(double value) {
        return toPixelFromDIP((float) value);
    }

    public static int toPixelIntFromDIP(double value) {
        return Math.round(toPixelFromDIP(value));
    }

    public static int toIntPixelFromDIP(double value) {
        return toPixelIntFromDIP(value);
    }

    /**
     * Inverse of toPixelFromDIP with no rounding, e.g. 28 px at density 2.75 gives about 10.18 dp.
     */
    public static float toDIPFromPixel(float value) {
        return value / getDisplayMetricDensity();
    }

    public static float dpToPx(float dp) {
        return toPixelFromDIP(dp);
    }

    public static int dpToPx(double dp) {
        return toPixelIntFromDIP(dp);
    }

    public static float pxToDp(float px) {
        return toDIPFromPixel(px);
    }

    public static float toPixel(float dp) {
        return toPixelFromDIP(dp);
    }

    public static int toPixel(double dp) {
        return toPixelIntFromDIP(dp);
    }

    public static double toPixels(double dp) {
        return toPixelFromDIP(dp);
    }

    public static float toPhysicalPixel(float displayPixel) {
        return toPixelFromDIP(displayPixel);
    }

    public static double toDisplayPixel(double physicalPixel) {
        return physicalPixel / getDisplayMetricDensity();
    }

    /**
     * Example: 55 physical px at density 2.75 gives "20.0px", since float concatenation always
     * shows a decimal part.
     */
    public static String toPixelString(float physicalPixel) {
        return toDIPFromPixel(physicalPixel) + "px";
    }
}
