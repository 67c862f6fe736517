/*
 * A RelativeLayout that measures itself and its children against the width constraint alone,
 * ignoring whatever height the parent offers.
 */
package com.meituan.banma.library.widget;

import android.annotation.TargetApi;
import android.content.Context;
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
     * Available only from API 21, where this four-argument superclass constructor first appears.
     */
    @TargetApi(21)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // The width spec is used for both dimensions so the layout stays square.
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact width spec of 120px is passed as the height spec too, so the
        // measured size comes out 120 by 120 whatever height spec the parent gave.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
