package com.meituan.msc.mmpviews.perflist.item;

import android.content.Context;

import com.meituan.msc.mmpviews.view.MPViewGroup;

/**
 * 列表的cell容器view
 */
public class RListCellView extends MPViewGroup {
    public RListCellView(Context context) {
        super(context);
    }

    /**
     * Measure-spec mode is ignored, so an UNSPECIFIED spec carrying size 0 yields a zero-size
     * cell.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // set android view size to JS view specified size, skip check
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
