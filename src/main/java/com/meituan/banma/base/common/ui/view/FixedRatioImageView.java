/*
 * Image view whose height follows its width. Once setRatio stores a positive ratio, onMeasure
 * replaces the parent's height spec with an exact height of width times ratio; a ratio of zero or
 * below leaves measuring to the normal image view rules.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 根据图片长宽比来调整高度
 * 需要外部传入长宽比
 */
public class FixedRatioImageView extends AppCompatImageView {

    /**
     * Height divided by width. It starts at 0, which turns the fixed ratio off.
     */
    private float ratio;

    public FixedRatioImageView(Context context) {
        super(context);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec;
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 1000px and a ratio of 0.5 give an EXACTLY spec of 500px; the
            // cast drops any fraction.
            int height = (int) (width * ratio);
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            newHeightMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * Only stores the value, so the new ratio is used at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

}
