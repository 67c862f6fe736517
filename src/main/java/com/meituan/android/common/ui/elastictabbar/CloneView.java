package com.meituan.android.common.ui.elastictabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a copy of another view (the one attached), at that view's size; it follows the source's
 * layout changes, so the copy can be moved about while the source stays in place.
 */
public class CloneView extends View {
    private View source;

    private final OnLayoutChangeListener sourceLayoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            requestLayout();
            invalidate();
        }
    };

    public CloneView(Context context) {
        super(context);
    }

    public void attach(View source) {
        if (this.source != null) {
            this.source.removeOnLayoutChangeListener(sourceLayoutListener);
        }
        this.source = source;
        if (source != null) {
            source.addOnLayoutChangeListener(sourceLayoutListener);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (source == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(source.getWidth(), source.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source != null) {
            source.draw(canvas);
        }
    }
}
