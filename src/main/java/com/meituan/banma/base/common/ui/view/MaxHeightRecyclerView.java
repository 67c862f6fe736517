/*
 * Caps the RecyclerView's measured height at maxHeight. Before each measure pass, a height spec
 * larger than a positive maxHeight is replaced by a spec of maxHeight with the same mode. The list
 * can then grow with its content up to that cap and scrolls past it. maxHeight starts at 0, which
 * leaves measuring unchanged until setMaxHeight is called.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightSize = MeasureSpec.getSize(heightSpec);
        // Example: maxHeight 300 with a spec of AT_MOST 800 becomes AT_MOST 300, while AT_MOST 200
        // is kept. A spec of size 0 is never changed.
        if (maxHeight > 0 && maxHeight < heightSize) {
            int heightMode = MeasureSpec.getMode(heightSpec);
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * The new cap applies at the next measure pass; this setter does not request a layout itself.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
