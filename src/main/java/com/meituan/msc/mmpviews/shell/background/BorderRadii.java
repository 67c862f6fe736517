/*
 * Draws a view's box as a Drawable. Setters store the background color, background layers, blur
 * drawables, per-edge border widths and colors, corner radii and box shadow, and most of them ask
 * for a redraw. draw builds one outline path from the bounds and radii and paints the shadow
 * outside it. It then clips to the outline and paints, in order, the fill color, the layers, the
 * blur drawables and the border bands. Radii fall back from a corner's own value to the uniform
 * radius and then to a caller's default. Border colors fall back from each edge to the all-edges
 * color, and the drawable alpha scales both fill and borders.
 */
package com.meituan.msc.mmpviews.shell.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.mmpviews.shell.clip.PathClipper;
import com.meituan.msc.uimanager.LayoutProvider;
import com.meituan.msc.uimanager.PixelUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The box of a view, drawn as its background: background color, background layers and blur, the
 * borders (width and color per edge) and the corner radii, and a box shadow.
 */
public class BorderRadii extends Drawable {

    /**
     * Ordinals 0-3 index cornerRadii and the array getCornerRadii returns. They run clockwise from
     * top-left, the order Path.addRoundRect expects.
     */
    public enum Corner {
        TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT
    }

    private final Context context;
    /**
     * Shared paint for the fill and the border bands; setColorFilter sets its color filter.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outline of the box, rebuilt on each draw and reused by drawShadow as the shadow shape.
     */
    private final Path path = new Path();
    /**
     * Transparent by default, so draw skips the fill until a color with some alpha is set.
     */
    private int color = Color.TRANSPARENT;
    /**
     * Drawable alpha, 0-255, multiplied into the fill and border colors.
     */
    private int alpha = 255;
    @Nullable
    private ShellDrawable[] backgroundLayers;
    @Nullable
    private Drawable[] blurDrawables;
    @Nullable
    private LayoutProvider borderWidths;
    /**
     * Border colors: index 0-3 the edges (left, top, right, bottom), 4 all edges.
     */
    private final int[] borderColors = new int[]{Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK};
    /**
     * Records which slots of borderColors were set explicitly; an edge whose slot is unset uses
     * slot 4.
     */
    private final boolean[] borderColorSet = new boolean[5];
    /**
     * NaN marks the uniform radius as unset.
     */
    private float radius = Float.NaN;
    @Nullable
    private float[] cornerRadii;
    private int layerFlag;
    @Nullable
    private ReadableMap boxShadow;
    @Nullable
    private List<PathClipper.PathSegment> pathSegments;

    public BorderRadii(Context context) {
        this.context = context;
    }

    // ---- background ----

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public int getColor() {
        return color;
    }

    /**
     * Old layers are detached, and new ones are attached to the callback this drawable has at the
     * time of the call. A layer's own invalidations then reach that host.
     */
    public void setBackgroundLayers(@Nullable ShellDrawable[] layers) {
        if (backgroundLayers != null) {
            for (ShellDrawable layer : backgroundLayers) {
                if (layer != null) {
                    layer.setCallback(null);
                }
            }
        }
        backgroundLayers = layers;
        if (layers != null) {
            for (ShellDrawable layer : layers) {
                if (layer != null) {
                    layer.setCallback(getCallback());
                }
            }
        }
        invalidateSelf();
    }

    public void setBlurDrawables(@Nullable Drawable[] drawables) {
        blurDrawables = drawables;
        invalidateSelf();
    }

    public void setBoxShadow(@Nullable ReadableMap shadow) {
        boxShadow = shadow;
        invalidateSelf();
    }

    public void setPathSegments(@Nullable List<PathClipper.PathSegment> segments) {
        pathSegments = segments;
        invalidateSelf();
    }

    public void setLayerFlag(int layerFlag) {
        this.layerFlag = layerFlag;
    }

    /**
     * A box shadow is drawn with a shadow layer, which needs software rendering.
     */
    public boolean needsSoftwareLayer() {
        return boxShadow != null;
    }

    // ---- borders ----

    /**
     * Sets the border width (dp) of edge 0-3 (left, top, right, bottom).
     */
    public void setBorderWidth(int edge, float widthDp) {
        // The width store is created on first use and holds widths converted from dp to px. A
        // redraw is requested only when set returns true.
        if (borderWidths == null) {
            borderWidths = new LayoutProvider();
        }
        if (borderWidths.set(edge, PixelUtil.toPixelFromDIP(widthDp))) {
            invalidateSelf();
        }
    }

    @Nullable
    public LayoutProvider getBorderWidths() {
        return borderWidths;
    }

    /**
     * The border widths (px) as insets of the box.
     */
    public RectF getBorderInsets() {
        // With no width ever set, all insets are zero.
        if (borderWidths == null) {
            return new RectF();
        }
        return new RectF(borderWidths.get(LayoutProvider.LEFT), borderWidths.get(LayoutProvider.TOP),
                borderWidths.get(LayoutProvider.RIGHT), borderWidths.get(LayoutProvider.BOTTOM));
    }

    /**
     * Sets the border color of an edge by its style name: borderLeftColor, borderTopColor,
     * borderRightColor, borderBottomColor, or borderColor for all.
     */
    public void setBorderColor(@Nullable String attr, int color) {
        // Any other name, including null, selects slot 4, the all-edges color.
        int index = 4;
        if ("borderLeftColor".equals(attr)) {
            index = 0;
        } else if ("borderTopColor".equals(attr)) {
            index = 1;
        } else if ("borderRightColor".equals(attr)) {
            index = 2;
        } else if ("borderBottomColor".equals(attr)) {
            index = 3;
        }
        borderColors[index] = color;
        // Marking the slot makes an edge color win over borderColor in either order. After
        // borderTopColor blue and borderColor red, the top edge stays blue and the others turn
        // red.
        borderColorSet[index] = true;
        invalidateSelf();
    }

    public int getBorderStroke() {
        return borderColors[4];
    }

    public int getEdgeBorderStroke(int edge) {
        return borderColorSet[edge] ? borderColors[edge] : borderColors[4];
    }

    // ---- radii ----

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    /**
     * Sets the radius (px) of corner position (0-3 as in {@link Corner}); a negative position sets
     * all corners.
     */
    public void setCornerRadius(float radius, int position) {
        // Positions outside 0-3, negative or 4 and above, set the uniform radius instead.
        if (position < 0 || position >= 4) {
            setRadius(radius);
            return;
        }
        // The array is filled with NaN on first use, so corners never set keep falling back to the
        // uniform radius.
        if (cornerRadii == null) {
            cornerRadii = new float[4];
            Arrays.fill(cornerRadii, Float.NaN);
        }
        cornerRadii[position] = radius;
        invalidateSelf();
    }

    /**
     * A corner radius given in dp: the same as {@link #setCornerRadius} after conversion; the
     * width (dp) is the box width a radius beyond half of it is clamped to.
     */
    public void setBorderRadius(int position, float borderRadiusDp, float widthDp) {
        float value = borderRadiusDp;
        // A width of zero or less skips the clamp. Otherwise, 50 dp on a 60 dp wide box becomes 30
        // dp before conversion to px.
        if (widthDp > 0) {
            value = Math.min(value, widthDp / 2f);
        }
        setCornerRadius(PixelUtil.toPixelFromDIP(value), position);
    }

    public float getBorderRadius() {
        return Float.isNaN(radius) ? 0 : radius;
    }

    public float getCornerRadius(float defaultValue, Corner corner) {
        // Lookup order is this corner's own radius, then the uniform radius, then defaultValue.
        if (cornerRadii != null && !Float.isNaN(cornerRadii[corner.ordinal()])) {
            return cornerRadii[corner.ordinal()];
        }
        return Float.isNaN(radius) ? defaultValue : radius;
    }

    public float getRadius(float defaultValue, Corner corner) {
        return getCornerRadius(defaultValue, corner);
    }

    /**
     * The four corner radii (top-left, top-right, bottom-right, bottom-left), or null when none is
     * set.
     */
    @Nullable
    public float[] getCornerRadii() {
        // Null when no radius of any kind is set, so buildOuterPath draws a plain rectangle.
        // Otherwise unset corners read as 0.
        if (Float.isNaN(radius) && cornerRadii == null) {
            return null;
        }
        float[] radii = new float[4];
        for (Corner corner : Corner.values()) {
            radii[corner.ordinal()] = getCornerRadius(0, corner);
        }
        return radii;
    }

    // ---- drawing ----

    private void buildOuterPath(RectF box) {
        path.reset();
        float[] radii = getCornerRadii();
        if (radii == null) {
            path.addRect(box, Path.Direction.CW);
        } else {
            // Each corner gets the same x and y radius, so corners are circular arcs.
            path.addRoundRect(box, new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]}, Path.Direction.CW);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        RectF box = new RectF(bounds);
        buildOuterPath(box);
        // Saving lets the clip below be undone at the end, so it does not affect later drawing on
        // the canvas.
        int save = canvas.save();
        // The shadow is drawn before clipping because it lies outside the outline.
        if (boxShadow != null) {
            drawShadow(canvas);
        }
        canvas.clipPath(path);
        if (Color.alpha(color) > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            // The color's own alpha is scaled by the drawable alpha. With drawable alpha 128, an
            // opaque color paints at alpha 128.
            paint.setAlpha(Color.alpha(color) * alpha / 255);
            canvas.drawPath(path, paint);
        }
        if (backgroundLayers != null) {
            // Layers are drawn from last to first, so the first layer ends on top.
            for (int i = backgroundLayers.length - 1; i >= 0; i--) {
                ShellDrawable layer = backgroundLayers[i];
                if (layer != null) {
                    layer.setBounds(bounds);
                    layer.draw(canvas);
                }
            }
        }
        if (blurDrawables != null) {
            for (Drawable blur : blurDrawables) {
                // Blur drawables, like the layers, take the full bounds rather than the area
                // inside the borders.
                blur.setBounds(bounds);
                blur.draw(canvas);
            }
        }
        // Borders come last, so they lie over the fill and layers, still inside the outline clip.
        drawBorders(canvas, box);
        canvas.restoreToCount(save);
    }

    private void drawBorders(Canvas canvas, RectF box) {
        if (borderWidths == null) {
            return;
        }
        float left = borderWidths.get(LayoutProvider.LEFT);
        float top = borderWidths.get(LayoutProvider.TOP);
        float right = borderWidths.get(LayoutProvider.RIGHT);
        float bottom = borderWidths.get(LayoutProvider.BOTTOM);
        paint.setStyle(Paint.Style.FILL);
        // Each edge is a filled band of its width along that side of the box. Bands overlap at the
        // corners, and the clip trims them to the outline.
        if (left > 0) {
            paint.setColor(applyAlpha(getEdgeBorderStroke(0)));
            canvas.drawRect(box.left, box.top, box.left + left, box.bottom, paint);
        }
        if (top > 0) {
            paint.setColor(applyAlpha(getEdgeBorderStroke(1)));
            canvas.drawRect(box.left, box.top, box.right, box.top + top, paint);
        }
        if (right > 0) {
            paint.setColor(applyAlpha(getEdgeBorderStroke(2)));
            canvas.drawRect(box.right - right, box.top, box.right, box.bottom, paint);
        }
        if (bottom > 0) {
            paint.setColor(applyAlpha(getEdgeBorderStroke(3)));
            canvas.drawRect(box.left, box.bottom - bottom, box.right, box.bottom, paint);
        }
    }

    private int applyAlpha(int c) {
        // Keeps the RGB bytes and replaces the alpha byte with the color's alpha times the
        // drawable alpha over 255. Color alpha 255 with drawable alpha 64 gives 64.
        return (c & 0x00FFFFFF) | ((Color.alpha(c) * alpha / 255) << 24);
    }

    /**
     * boxShadow: x, y, blur (px) and color (a number).
     */
    private void drawShadow(Canvas canvas) {
        ReadableMap shadow = boxShadow;
        float dx = number(shadow, "x");
        float dy = number(shadow, "y");
        float blur = number(shadow, "blur");
        // The color must be a number; otherwise black at alpha 64 is used.
        int shadowColor = shadow.hasKey("color") && shadow.getType("color") == ReadableType.Number ? shadow.getInt("color") : Color.argb(64, 0, 0, 0);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(shadowColor);
        // The blur radius is kept at least 0.1 because a zero radius clears the shadow layer
        // instead of drawing a sharp shadow.
        shadowPaint.setShadowLayer(Math.max(blur, 0.1f), dx, dy, shadowColor);
        int save = canvas.save();
        // Clipping out the outline hides the shadow paint's own fill, leaving only the part of the
        // shadow that falls outside the box.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawPath(path, shadowPaint);
        canvas.restoreToCount(save);
    }

    /**
     * A number is returned as is. A string loses an optional px suffix and is converted from dp to
     * px, so "4px" yields 4 dp in pixels. A missing key, an unparsable string or any other type
     * gives 0.
     */
    private static float number(ReadableMap map, String key) {
        if (!map.hasKey(key)) {
            return 0;
        }
        Dynamic value = map.getDynamic(key);
        if (value.getType() == ReadableType.Number) {
            return (float) value.asDouble();
        }
        if (value.getType() == ReadableType.String) {
            String text = value.asString().trim();
            if (text.endsWith("px")) {
                text = text.substring(0, text.length() - 2);
            }
            try {
                return PixelUtil.toPixelFromDIP(Float.parseFloat(text));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        // Stored for the fill and for applyAlpha; the layers, blur drawables and shadow are drawn
        // without it.
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Only the shared paint is filtered, so the fill and borders change but the layers, blur
        // drawables and shadow do not.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported opaque only for a fully opaque color with no radii; any other case is
        // translucent.
        return Color.alpha(color) == 255 && getCornerRadii() == null ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
