package com.meituan.msc.views.gradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.ViewGroup;

/**
 * A view that fills its bounds with a linear gradient of the given colours; start and end are
 * fractions of the width and height (top to bottom unless set), the stops spread evenly unless
 * locations are given. Its children are drawn over the gradient.
 */
public class LinearGradientView extends ViewGroup {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors;
    private float[] locations;
    private float[] startPoint = {0f, 0f};
    private float[] endPoint = {0f, 1f};

    public LinearGradientView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setLocations(float[] locations) {
        this.locations = locations;
        invalidate();
    }

    public void setStartPoint(float x, float y) {
        startPoint = new float[]{x, y};
        invalidate();
    }

    public void setEndPoint(float x, float y) {
        endPoint = new float[]{x, y};
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (colors == null || colors.length < 2 || width <= 0 || height <= 0) {
            paint.setShader(null);
            return;
        }
        float[] stops = locations != null && locations.length == colors.length ? locations : null;
        paint.setShader(new LinearGradient(startPoint[0] * width, startPoint[1] * height,
                endPoint[0] * width, endPoint[1] * height, colors, stops, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
    }
}
