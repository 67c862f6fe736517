/*
 * Static helpers that copy a bridge ReadableArray into float, int or PointF values, returning null
 * for a null array; the double reads are narrowed to float, so precision beyond float is lost.
 */
package com.meituan.msc.mmpviews.util;

import android.graphics.PointF;

import com.meituan.msc.jse.bridge.ReadableArray;

public class ReadableArrayUtils {
    public static float[] toFloatArray(ReadableArray value) {
        if (value == null)
            return null;

        float[] array = new float[value.size()];
        for (int i = 0; i < array.length; ++i)
            array[i] = (float) value.getDouble(i);
        return array;
    }

    public static int[] toIntArray(ReadableArray value) {
        if (value == null)
            return null;

        int[] array = new int[value.size()];
        for (int i = 0; i < array.length; ++i)
            array[i] = value.getInt(i);
        return array;
    }

    public static PointF toPointF(ReadableArray value) {
        if (value == null)
            return null;

        // Only indices 0 and 1 are read, as x and y; any further elements are ignored.
        return new PointF((float) value.getDouble(0), (float) value.getDouble(1));
    }
}
