/*
 * Draws a rectangle of its own bounds with a blurred, offset shadow behind its children. The
 * setters clamp opacity to 0..1 and radius to at least 0, then redraw, and onDraw combines the
 * colour's alpha with the opacity. It positions no children.
 */
package com.meituan.msc.views.shadowview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * A container that draws a blurred shadow of its bounds behind its children: colour, opacity,
 * offset and blur radius as the page sets them (no shadow while the opacity or colour is 0).
 */
public class ShadowView extends ViewGroup {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shadowColor = Color.BLACK;
    private float shadowOpacity;
    private float shadowRadius;
    private float offsetX;
    private float offsetY;

    public ShadowView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClipChildren(false);
        // A software layer is needed because hardware-accelerated canvases on older Android
        // versions draw shadow layers only for text.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    public void setShadowOpacity(float shadowOpacity) {
        this.shadowOpacity = Math.max(0f, Math.min(1f, shadowOpacity));
        invalidate();
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = Math.max(0f, shadowRadius);
        invalidate();
    }

    public void setShadowOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Opacity scales the colour's own alpha: alpha 255 at opacity 0.5 rounds to 128. A result
        // of 0, or an empty size, draws nothing.
        int alpha = Math.round(Color.alpha(shadowColor) * shadowOpacity);
        if (alpha == 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int color = Color.argb(alpha, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
        shadowPaint.setColor(color);
        // A radius of 0 would remove the shadow layer, so it is floored at 0.01.
        shadowPaint.setShadowLayer(Math.max(shadowRadius, 0.01f), offsetX, offsetY, color);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
    }
}
