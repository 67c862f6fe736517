/*
 * Caps a ScrollView's measured height the same way, but reads the cap in pixels from the
 * baseScrollMaxHeight XML attribute. A height spec larger than the cap is shrunk to the cap,
 * keeping its mode. When no attributes are given, the cap is 0, which means no cap until
 * setMaxHeight is called.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.meituan.banma.base.common.ui.ResIds;

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray tp = getContext().obtainStyledAttributes(attrs, ResIds.StyleableIds.BaseMaxHeightScrollView);
            // If the attribute is missing, the default is Integer.MAX_VALUE. That value is never
            // below the spec size, so no cap applies.
            maxHeight = tp.getDimensionPixelSize(ResIds.StyleableIds.BaseMaxHeightScrollView_baseScrollMaxHeight, Integer.MAX_VALUE);
            // Returns the TypedArray to the framework; tp must not be read after this.
            tp.recycle();
        } else {
            maxHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightSize = MeasureSpec.getSize(heightSpec);
        // Example: cap 400 with EXACTLY 1000 measures as EXACTLY 400; with EXACTLY 300 the spec is
        // left alone.
        if (maxHeight > 0 && maxHeight < heightSize) {
            int heightMode = MeasureSpec.getMode(heightSpec);
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Takes effect on the next measure pass; the setter does not call requestLayout.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
