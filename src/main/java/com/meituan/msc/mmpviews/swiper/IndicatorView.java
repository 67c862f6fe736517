/*
 * Draws a filled circle centred in the view, with radius half the shorter side, in the color given
 * to setColor; e.g. a 20 × 12 view gets radius 6 at (10, 6).
 */
package com.meituan.msc.mmpviews.swiper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class IndicatorView extends View {

    private final Paint paint = new Paint();

    public IndicatorView(Context context) {
        super(context);
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only changes the paint; the new color shows on the next draw.
     */
    public void setColor(int color) {
        this.paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2.0f;
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, paint);
    }
}
