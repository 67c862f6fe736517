/*
 * Wraps the TypedArray that Context.obtainStyledAttributes returns for a view's XML attributes,
 * default style attribute and default style resource. Getters read values by styleable index with
 * a fallback, and recycle hands the array back.
 */
package com.meituan.android.yoda.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * The attributes a view reads from its XML, its default style attribute and default style.
 */
public class StyledAttributes {
    private final TypedArray array;

    private StyledAttributes(TypedArray array) {
        this.array = array;
    }

    public static StyledAttributes obtain(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        return new StyledAttributes(context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes));
    }

    public int getColor(int index, int defValue) {
        return array.getColor(index, defValue);
    }

    public float getDimension(int index, float defValue) {
        return array.getDimension(index, defValue);
    }

    /**
     * Call this once all values are read; the getters must not be used afterwards, because the
     * array goes back to the system.
     */
    public void recycle() {
        array.recycle();
    }
}
