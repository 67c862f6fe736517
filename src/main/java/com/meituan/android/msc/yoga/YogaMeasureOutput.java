/*
 * The width's raw float bits go in the high 32 bits and the height's in the low 32, and getWidth
 * and getHeight shift and cast them back.
 */
package com.meituan.android.msc.yoga;

/**
 * Packs a measured width and height into the long a {@link MeasureFunction} returns.
 */
public class YogaMeasureOutput {

    public static long make(float width, float height) {
        final int wBits = Float.floatToRawIntBits(width);
        final int hBits = Float.floatToRawIntBits(height);
        return ((long) wBits) << 32 | ((long) hBits);
    }

    public static long make(int width, int height) {
        // The ints are widened to float first, so values above 2^24 may lose precision.
        return make((float) width, (float) height);
    }

    public static float getWidth(long measureOutput) {
        return Float.intBitsToFloat((int) (0xFFFFFFFF & (measureOutput >> 32)));
    }

    public static float getHeight(long measureOutput) {
        return Float.intBitsToFloat((int) (0xFFFFFFFF & measureOutput));
    }
}
