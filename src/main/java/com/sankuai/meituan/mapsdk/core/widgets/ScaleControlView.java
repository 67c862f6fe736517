/*
 * Draws a map scale bar. updateScale picks a round distance for the current zoom and turns it into
 * a bar length and a label. onDraw paints the label above a bracket-shaped bar with a white halo,
 * placed according to the gravity in the view's FrameLayout.LayoutParams. Measuring reads the
 * parent FrameLayout's width, and nothing is drawn until updateScale has set a label.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.core.utils.DensityUtils;
import com.sankuai.meituan.mapsdk.mtmapadapter.MapResources;

/**
 * Map scale bar showing a distance label above a bracket-shaped bar.
 */
public class ScaleControlView extends View {

    /**
     * Distances in meters, one per whole zoom level starting at minZoomLevel; with the default 2
     * to 19 range, zoom 2 selects 1,000,000 and zoom 19 selects the last entry, 5.
     */
    private final static int scaleSteps[] = {
            1000000, 500000, 200000, 100000, 50000, 30000, 20000, 10000, 5000, 2000,
            1000, 500, 200, 100, 50, 25, 10, 5
    };
    /**
     * These values are computed once at class load from the system density, and each includes the
     * 0.5 rounding term added by dpToPx.
     */
    private final static float padding = DensityUtils.dpToPx(1);
    private final static float maxBarWidth = DensityUtils.dpToPx(200);
    private final static float textSize = DensityUtils.dpToPx(11);
    private final static float barHeight = DensityUtils.dpToPx(14.67f);
    private final static float lineWidth = DensityUtils.dpToPx(0.67f);
    private final static float tickLength = DensityUtils.dpToPx(2);

    private Paint textPaint;
    private String scaleText;
    private float textWidth;
    private Paint strokePaint;
    private Path path;
    private float barLength;
    private int viewWidth;
    private int barColor;

    /**
     * Clamp range for the zoom passed to updateScale; minZoomLevel also decides which zoom maps to
     * the first step.
     */
    private int minZoomLevel = 2;
    private int maxZoomLevel = 19;

    public ScaleControlView(Context context) {
        super(context);
        scaleText = "";
        initPaints();
    }

    public ScaleControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleText = "";
        initPaints();
    }

    public ScaleControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleText = "";
        initPaints();
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setStrokeWidth(DensityUtils.dpToPx(1));
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        barColor = Color.parseColor("#202020");
        path = new Path();
    }

    public void updateScale(double metersPerDp, double zoomLevel) {
        if (zoomLevel < minZoomLevel) {
            zoomLevel = minZoomLevel;
        }
        if (zoomLevel > maxZoomLevel) {
            zoomLevel = maxZoomLevel;
        }

        // The 1e-4 nudge makes a value such as 14.99999 count as zoom 15 before truncation; zoom
        // 15.3 with min 2 gives index 13, step 100, and a label of 100 plus the meter unit.
        double index = (int) (zoomLevel + 1.0E-4) - minZoomLevel;
        if (index > scaleSteps.length - 1) {
            index = scaleSteps.length - 1;
        }
        int level = scaleSteps[(int) index];
        // Steps of 1000 and above are shown in kilometers by integer division, which is exact
        // because all such steps are multiples of 1000; 2000 becomes 2.
        if (level < 1000) {
            scaleText = level + getResources().getString(MapResources.string.mtmapsdk_scale_unit_meter);
        } else {
            scaleText = level / 1000 + getResources().getString(MapResources.string.mtmapsdk_scale_unit_kilometer);
        }
        // Meters divided by metersPerDp is drawn directly as canvas units; 100 m at 0.5 gives a
        // 200-unit bar.
        barLength = (float) (level / metersPerDp);

        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(scaleText)) {
            return;
        }
        // The width is measured again because the label may have changed since the last measure.
        textWidth = textPaint.measureText(scaleText);
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        float leftOffset = 0;
        // Text start by gravity: centered in the view; for end gravity, centered over a
        // right-aligned bar, or flush right when the text is wider; by default, centered over a
        // bar starting at 0. For example, with default gravity, bar 100 and text 40 give 30.
        switch (frameLayoutParams.gravity) {
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                leftOffset = (viewWidth - textWidth) / 2;
                break;
            case Gravity.BOTTOM | Gravity.END:
                float startOffset = barLength;
                if (textWidth > barLength) {
                    startOffset = textWidth;
                } else {
                    startOffset += (textWidth - barLength) / 2;
                }
                leftOffset = viewWidth - startOffset;
                break;
            case Gravity.BOTTOM | Gravity.START:
            case Gravity.BOTTOM | Gravity.LEFT:
            default:
                if (textWidth > barLength) {
                    leftOffset = 0;
                } else {
                    leftOffset = (barLength - textWidth) / 2;
                }
                break;
        }

        // Padding applies to the text only when the bar is wider. Each branch draws a white
        // stroked copy and then the filled barColor copy on top, with the baseline above the tick
        // tops.
        if (barLength > textWidth) {
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText(scaleText, leftOffset + padding, barHeight - tickLength - 2 * lineWidth, textPaint);

            textPaint.setColor(barColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(scaleText, leftOffset + padding, barHeight - tickLength - 2 * lineWidth, textPaint);
        } else {
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText(scaleText, leftOffset, barHeight - tickLength - 2 * lineWidth, textPaint);

            textPaint.setColor(barColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(scaleText, leftOffset, barHeight - tickLength - 2 * lineWidth, textPaint);
        }

        // Bar start by gravity: centered, flush right, or, when the text is wider, shifted so the
        // bar centers under the right-aligned text; the default is 0.
        frameLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        float offset = 0;
        switch (frameLayoutParams.gravity) {
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                offset = (viewWidth - barLength) / 2;
                break;
            case Gravity.BOTTOM | Gravity.END:
                float startOffset = textWidth;
                if (barLength > textWidth) {
                    startOffset = barLength;
                } else {
                    startOffset -= (textWidth - barLength) / 2;
                }
                offset = viewWidth - startOffset;
                break;
            case Gravity.BOTTOM | Gravity.START:
            case Gravity.BOTTOM | Gravity.LEFT:
            default:
                offset = 0;
        }
        // Bracket shape: left tick up, a baseline across barLength, right tick up, all shifted by
        // padding.
        path.reset();
        path.moveTo(offset + padding, barHeight + padding - tickLength);
        path.lineTo(offset + padding, barHeight + padding);
        path.lineTo(offset + barLength + padding, barHeight + padding);
        path.lineTo(offset + barLength + padding, barHeight + padding - tickLength);
        // A white stroke three times as wide is drawn first, and the thin barColor stroke on top
        // gives the bar an outline.
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(3 * lineWidth);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawPath(path, strokePaint);

        strokePaint.setColor(barColor);
        strokePaint.setStrokeWidth(lineWidth);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Width ignores widthMeasureSpec and becomes the parent's measured width minus this view's
     * left and right margins; the height spec is fixed at 2 * padding + barHeight regardless of
     * the label.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaleText == null) {
            scaleText = "";
        }
        textWidth = textPaint.measureText(scaleText);
        int widthSize = (int) (padding * 2 + barHeight);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        viewWidth = ((FrameLayout) getParent()).getMeasuredWidth()
                - ((FrameLayout.LayoutParams) layoutParams).leftMargin
                - ((FrameLayout.LayoutParams) layoutParams).rightMargin;

        setMeasuredDimension(viewWidth, heightMeasureSpec);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setVisibility(View.VISIBLE);
        } else {
            // The view becomes GONE, so a disabled scale bar takes no layout space.
            setVisibility(View.GONE);
        }
    }

    /**
     * The new limit takes effect at the next updateScale; no redraw is requested here.
     */
    public void setMaxZoomLevel(int zoomLevel) {
        maxZoomLevel = zoomLevel;
    }

    public void setMinZoomLevel(int zoomLevel) {
        minZoomLevel = zoomLevel;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Width depends on the parent, so becoming visible triggers a re-measure and a redraw.
        if (visibility == View.VISIBLE) {
            requestLayout();
            invalidate();
        }
    }
}
