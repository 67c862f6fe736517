/*
 * Arranges visible children left to right in rows, and starts a new row once the running width of
 * children plus margins passes the available width. onMeasure and onLayout repeat the same
 * row-breaking walk, so the measured height matches where children are later placed. The margin is
 * kept in pixels, converted from dp both here and in setMargin, and GONE children are skipped by
 * both passes.
 */
package com.meituan.msc.dev.devtools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AutoWrapLayout extends LinearLayout {


    private float density;
    private int margin;

    public AutoWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = context.getResources().getDisplayMetrics().density;
        // A 5 dp gap rounded to pixels; at density 2.0 it is (int)(10 + 0.5) = 10 px.
        this.margin = (int) (5 * density + 0.5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec); // 测量所有孩子
        int childCount = getChildCount();
        int currentLineHeight = 0;// 当前所在行的序号
        int viewGroupHeight = 0; // 整个viewgroup的高度
        int currentWidth = 0; // 每一行从左向右摆放的累计view的宽度
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if(v.getVisibility() != View.GONE) {
                int childWidth = v.getMeasuredWidth();
                int childHeight = v.getMeasuredHeight();
                currentWidth += childWidth + margin;
                // Height is rebuilt from the row index and this child's height, so the final value
                // comes from the last visible child; with no visible children it stays 0.
                viewGroupHeight = currentLineHeight * (margin + childHeight) + childHeight + margin;

                // Example: width 100, margin 10, children 40 wide: totals reach 50, then 100
                // (still fits), then 150, so the third child opens row 1 with the total reset to
                // 50.
                if (currentWidth > width) {
                    // 重起一行
                    currentWidth = childWidth + margin;
                    currentLineHeight++;
                    viewGroupHeight = currentLineHeight * (margin + childHeight) + childHeight + margin;
                }
            }
        }
        setMeasuredDimension(width, viewGroupHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int currentLineHeight = 0;// 当前所在行的序号
        int currentWidth = 0; // 每一行从左向右摆放的累计view的宽度
        int viewGroupWidth = r - l;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if(v.getVisibility() != View.GONE) {
                int childWidth = v.getMeasuredWidth();
                int childHeight = v.getMeasuredHeight();

                currentWidth += childWidth + margin;
                int vBottom = currentLineHeight * (margin + childHeight) + childHeight + margin;
                if (currentWidth > viewGroupWidth) {
                    currentWidth = childWidth + margin;
                    currentLineHeight++;
                    vBottom = currentLineHeight * (margin + childHeight) + childHeight + margin;

                }
                // The running total ends one margin past this child's right edge, so the first
                // child in a row starts at x = 0.
                int vRight = currentWidth - margin;
                int vLeft = vRight - childWidth;
                // Row n spans from n * (margin + height) to that plus height; the trailing margin
                // is left outside the child's bounds.
                int vTop = vBottom - childHeight - margin;
                v.layout(vLeft, vTop, vRight, vBottom - margin);
            }
        }
    }

    public void setMargin(int margin) {
        this.margin = (int) (margin * density + 0.5);
    }
}
