package com.meituan.msc.uimanager;

import java.util.Arrays;

/**
 * Four edge lengths (padding, margin or border widths, in px): 0 left, 1 top, 2 right, 3 bottom.
 * Unset edges read as 0.
 */
public class LayoutProvider {

    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    private final float[] mSpacing = new float[4];

    public LayoutProvider() {
    }

    public LayoutProvider(LayoutProvider original) {
        System.arraycopy(original.mSpacing, 0, mSpacing, 0, 4);
    }

    /**
     * Returns whether the value changed.
     */
    public boolean set(int edge, float value) {
        if (Float.compare(mSpacing[edge], value) != 0) {
            mSpacing[edge] = value;
            return true;
        }
        return false;
    }

    public float get(int edge) {
        return mSpacing[edge];
    }

    public void reset() {
        Arrays.fill(mSpacing, 0);
    }
}
