/*
 * A RelativeLayout that is always as tall as it is wide. Its constructors only pass through to the
 * parent, and onMeasure sends the width spec in for both dimensions, so the height follows the
 * width.
 */
package com.meituan.banma.starfire.library.mediaselector.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This four-argument parent constructor exists only from Lollipop on, which is why it carries
     * the annotation. On older versions, callers must use the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度规格同时用作高度规格，使布局保持正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
