/*
 * Overlay that fills its whole area with a background color and erases a rounded rectangle from
 * it, so whatever lies under that rectangle shows through. Config holds the colors, the corner
 * radius and the hole bounds in view pixels. setData stores a Config and rebuilds the paint and
 * path that onDraw uses. The hole is cleared inside a saved layer on a software layer, then the
 * layer is composited.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.base.common.ui.R;

public class HighlightView extends View {

    private Path highlightPath;
    private Paint highlightPaint;

    private Config config;

    public HighlightView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public HighlightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public HighlightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into a separate layer means CLEAR erases only the background color just painted
        // here, not the content behind this view.
        int count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(config.backgroundColor);
        canvas.drawPath(highlightPath, highlightPaint);
        canvas.restoreToCount(count);
    }

    private void applyAttributes(@Nullable AttributeSet attrs) {
        // The hole bounds start at 0 and XML sets only the colors and the corner, so no hole
        // appears until setData passes bounds.
        config = new Config(Color.parseColor("#B3000000"), 0, 0, 0, 0, 0, 0);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HighlightView);
            config.backgroundColor = typedArray.getColor(R.styleable.HighlightView_backgroundColor, Color.parseColor("#B3000000"));
            config.highlightColor = typedArray.getColor(R.styleable.HighlightView_highlightColor, 0);
            config.corner = typedArray.getDimensionPixelSize(R.styleable.HighlightView_corner, 0);
            typedArray.recycle();
        }

        setData(config);
    }

    /**
     * Plain data holder. Changing its fields after setData has no effect on drawing until setData
     * or setHighlightCorner runs again.
     */
    public static class Config extends BaseBean {
        public int backgroundColor;
        public int highlightColor;
        public int corner;

        public int left;
        public int top;
        public int right;
        public int bottom;

        public Config(int backgroundColor, int highlightColor, int corner, int left, int top, int right, int bottom) {
            this.backgroundColor = backgroundColor;
            this.highlightColor = highlightColor;
            this.corner = corner;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Rebuilds the paint and path from the given config, turns on a software layer and clears the
     * will-not-draw flag so onDraw is called.
     */
    public void setData(Config config) {
        this.config = config;
        setHighlightColor(this.config.highlightColor);
        setHighlightCorner(this.config.corner);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
    }

    public void setHighlightColor(@ColorInt int color) {
        highlightPaint = new Paint();
        highlightPaint.setColor(color);
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        highlightPaint.setAntiAlias(true);
    }

    /**
     * Uses one radius for all four corners as x,y pairs, with bounds read from the current config.
     * For example, left 10, top 20, right 110, bottom 70 and corner 8 give a 100x50 hole with 8px
     * corners.
     */
    public void setHighlightCorner(float corner) {
        highlightPath = new Path();
        float[] radii = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
        highlightPath.addRoundRect(new RectF(config.left, config.top, config.right, config.bottom), radii, Path.Direction.CW);
    }

}
