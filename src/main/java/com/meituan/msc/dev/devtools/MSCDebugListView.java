/*
 * ListView that measures its full content height, for use inside a scrolling parent.
 */
package com.meituan.msc.dev.devtools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MSCDebugListView extends ListView {

    public MSCDebugListView(Context context) {
        super(context);
    }

    public MSCDebugListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSCDebugListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 (536870911) is a size that still fits the 30 size bits of a
        // MeasureSpec, so AT_MOST with it lets every row be measured and the whole height
        // reported.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
