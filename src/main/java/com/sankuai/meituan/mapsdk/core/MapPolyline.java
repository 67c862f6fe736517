/*
 * Keeps a polyline's options, points and style, and works out which points are to be drawn now.
 * getDrawnPoints first replaces the erased start with the erase point and then trims what is left
 * to the emerge share through partOf, which measures lengths with MapUtils.calculateLineDistance.
 * setOptions and setPoints both reset the erase state, because an old point index may not fit the
 * new points. An Animation becomes an Android Animator through AnimationFactory; starting a new
 * one cancels the running one, and remove cancels it too. Most setters store the value and call
 * changed(), which asks for a frame only while the line is visible and not removed.
 */
package com.sankuai.meituan.mapsdk.core;

import android.animation.Animator;

import com.sankuai.meituan.mapsdk.api.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.api.model.animation.Animation;
import com.sankuai.meituan.mapsdk.api.model.animation.AnimationFactory;
import com.sankuai.meituan.mapsdk.api.utils.MapUtils;
import com.sankuai.meituan.mapsdk.core.interfaces.EmergeTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A line of a map through its points, with its colours, border, texture, dashes and texts. An
 * erasable line can have its start erased up to a point (the part already travelled); an emerge
 * animation shows a growing share of it, from the start (progress 0..1) or from the end (0..-1).
 */
class MapPolyline extends MapOverlay implements EmergeTarget {

    /**
     * The options last applied, returned as they are by getOptions.
     */
    private PolylineOptions options;
    private List<LatLng> points;
    private int color;
    private int[] colors;
    private int[] borderColors;
    private float borderWidth;
    private float width;
    private boolean dottedLine;
    /**
     * Set only by setLineDashArray; applyOptions does not touch it.
     */
    private List<Float> lineDashArray;
    private boolean geodesic;
    private boolean avoidable;
    private boolean clickable;
    /**
     * Not read from the options and false at first, so every erase call is ignored until
     * setErasable(true).
     */
    private boolean erasable;
    private BitmapDescriptor texture;
    private float textureSpacing;
    private String text;
    private int textColor;
    private int textSize;
    private int textStrokeColor;
    private List<PolylineOptions.SegmentText> segmentTexts;
    /**
     * lineCapType and lineJoinType default to Round and are changed only by their setters, never
     * by applyOptions.
     */
    private PolylineOptions.LineCapType lineCapType = PolylineOptions.LineCapType.Round;
    private PolylineOptions.LineJoinType lineJoinType = PolylineOptions.LineJoinType.Round;
    /**
     * -1 means nothing is erased. Otherwise, the points up to and including this index are left
     * out and erasedToPoint is drawn in their place.
     */
    private int erasedToIndex = -1;
    private LatLng erasedToPoint;
    /**
     * 1 draws the whole line; values between 0 and 1 show that share from the start, and values
     * between 0 and -1 show it from the end.
     */
    private float emergeProgress = 1f;
    private Animation animation;
    /**
     * The animator now running, or null; at most one runs at a time.
     */
    private Animator animator;

    MapPolyline(MapImpl map, PolylineOptions options) {
        super(map, "polyline", options.getzIndex(), options.isVisible());
        applyOptions(options);
    }

    /**
     * Copies the point list and takes every other value as the options give it. Z-index,
     * visibility, erase state, cap, join, dash array and erasability are left for the callers to
     * handle.
     */
    private void applyOptions(PolylineOptions options) {
        this.options = options;
        this.points = options.getPoints() == null ? new ArrayList<LatLng>() : new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.colors = options.getColors();
        this.borderColors = options.getBorderColors();
        this.borderWidth = options.getBorderWidth();
        this.width = options.getWidth();
        this.dottedLine = options.isDottedLine();
        this.geodesic = options.getGeodesic();
        this.avoidable = options.isAvoidable();
        this.clickable = options.isClickable();
        this.texture = options.getTexture();
        this.textureSpacing = options.getTextureSpacing();
        this.text = options.getText();
        this.textColor = options.getTextColor();
        this.textSize = options.getTextSize();
        this.textStrokeColor = options.getTextStrokeColor();
        this.segmentTexts = options.getAllSegmentText();
    }

    @Override
    public void setOptions(PolylineOptions options) {
        // Null options are ignored, and the current state stays as it is.
        if (options == null) {
            return;
        }
        applyOptions(options);
        // The erase state is cleared because the old index and point refer to the previous point
        // list.
        erasedToIndex = -1;
        erasedToPoint = null;
        // setZIndex asks for a frame, and setVisible draws or erases the line and asks for one
        // too; setVisible does nothing once the line is removed.
        setZIndex(options.getzIndex());
        setVisible(options.isVisible());
    }

    @Override
    public Object getOptions() {
        return options;
    }

    @Override
    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public void setPoints(List<LatLng> points) {
        this.points = points == null ? new ArrayList<LatLng>() : new ArrayList<>(points);
        // A new point list drops any erase, for the same reason as in setOptions.
        erasedToIndex = -1;
        erasedToPoint = null;
        changed();
    }

    /**
     * The points drawn now: the erased start left out and, while the line emerges, only the share
     * shown so far.
     */
    List<LatLng> getDrawnPoints() {
        List<LatLng> drawn = new ArrayList<>();
        // Example: points A, B, C, D erased to index 1 at point P are drawn as P, C, D. An index
        // out of range draws every point.
        if (erasedToPoint != null && erasedToIndex >= 0 && erasedToIndex < points.size()) {
            drawn.add(erasedToPoint);
            drawn.addAll(points.subList(erasedToIndex + 1, points.size()));
        } else {
            drawn.addAll(points);
        }
        // Progress at or beyond 1 or -1 counts as the full line. With fewer than two points there
        // is no length to share, so the list is returned untrimmed.
        if (emergeProgress >= 1f || emergeProgress <= -1f || drawn.size() < 2) {
            return drawn;
        }
        // A negative share is taken from the end. The list is reversed, trimmed from what is now
        // its start and reversed back, so the points still run from start to end. Example: -0.25
        // shows the last quarter of the length.
        if (emergeProgress < 0) {
            Collections.reverse(drawn);
            List<LatLng> part = partOf(drawn, -emergeProgress);
            Collections.reverse(part);
            return part;
        }
        return partOf(drawn, emergeProgress);
    }

    /**
     * Walks the segments until the wanted length runs out, and ends with a point cut part-way into
     * the last segment reached. Example: segments of 100 m and 300 m with share 0.5 give 200 m.
     * The first segment is taken whole, leaving 100 m, and the second is cut at 100/300 = 1/3 of
     * its way, giving three points. A share of 0 or a zero-length line returns only the first
     * point.
     */
    private static List<LatLng> partOf(List<LatLng> line, float share) {
        double total = 0;
        for (int i = 1; i < line.size(); i++) {
            total += MapUtils.calculateLineDistance(line.get(i - 1), line.get(i));
        }
        // Turns the share into a length in the units calculateLineDistance returns, which is then
        // used up segment by segment.
        double left = total * share;
        List<LatLng> part = new ArrayList<>();
        part.add(line.get(0));
        for (int i = 1; i < line.size() && left > 0; i++) {
            LatLng from = line.get(i - 1);
            LatLng to = line.get(i);
            double length = MapUtils.calculateLineDistance(from, to);
            // A zero-length segment is always taken whole here, so no division by zero reaches the
            // cut below.
            if (length <= left) {
                part.add(to);
                left -= length;
            } else {
                // Here length > left > 0, so f lies strictly between 0 and 1. The cut point is
                // found linearly in latitude and longitude, not along the measured distance.
                double f = left / length;
                part.add(new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                        from.longitude + (to.longitude - from.longitude) * f));
                left = 0;
            }
        }
        return part;
    }

    @Override
    public void eraseFromStartToPoint(int pointIndex, LatLng endPoint) {
        // The two overloads only forward; lineSegIndex is not used.
        eraseFromStartToPoint(endPoint, pointIndex);
    }

    @Override
    public void eraseFromStartToPoint(LatLng point, int pointIndex, int lineSegIndex) {
        eraseFromStartToPoint(point, pointIndex);
    }

    @Override
    public void eraseFromStartToPoint(LatLng point, int pointIndex) {
        // The call does nothing unless the line is erasable, the point is non-null and the index
        // is within the current points.
        if (!erasable || point == null || pointIndex < 0 || pointIndex >= points.size()) {
            return;
        }
        erasedToIndex = pointIndex;
        erasedToPoint = point;
        changed();
    }

    @Override
    public void setEmergeProgress(float progress) {
        // Stored without clamping; getDrawnPoints treats anything outside -1..1 as the full line.
        this.emergeProgress = progress;
        changed();
    }

    @Override
    public void setAnimation(Animation animation) {
        // Only stored; nothing runs until startAnimation is called.
        this.animation = animation;
    }

    @Override
    public boolean startAnimation() {
        if (animation == null || isRemoved()) {
            return false;
        }
        startAnimation(animation);
        // True only when the factory built an animator and it was started.
        return animator != null;
    }

    @Override
    public void startAnimation(Animation animation) {
        if (animation == null || isRemoved()) {
            return;
        }
        if (animator != null) {
            // Cancels a running animator first, so two animators never drive the same line.
            animator.cancel();
        }
        // The factory may return null, in which case no animation runs and the field stays null.
        animator = AnimationFactory.getAnimation(this, animation);
        if (animator != null) {
            animator.start();
        }
    }

    @Override
    public void remove() {
        // The animator is cancelled even when the line is already removed; super.remove then
        // returns early in that case.
        if (animator != null) {
            animator.cancel();
        }
        super.remove();
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        changed();
    }

    @Override
    public int[] getColors() {
        return colors;
    }

    @Override
    public void setColors(int[] colors) {
        this.colors = colors;
        changed();
    }

    @Override
    public int[] getBorderColors() {
        return borderColors;
    }

    @Override
    public void setBorderColors(int[] borderColors) {
        this.borderColors = borderColors;
        changed();
    }

    @Override
    public float getBorderWidth() {
        return borderWidth;
    }

    @Override
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        changed();
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
        changed();
    }

    @Override
    public boolean isDottedLine() {
        return dottedLine;
    }

    @Override
    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        changed();
    }

    @Override
    public void setLineDashArray(List<Float> lengths) {
        this.lineDashArray = lengths;
        changed();
    }

    @Override
    public boolean isGeodesic() {
        return geodesic;
    }

    @Override
    public void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
        changed();
    }

    @Override
    public boolean isAvoidable() {
        return avoidable;
    }

    @Override
    public void setAvoidable(boolean avoidable) {
        // Stored without asking for a frame; setClickable and setErasable do the same.
        this.avoidable = avoidable;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean isErasable() {
        return erasable;
    }

    @Override
    public void setErasable(boolean erasable) {
        this.erasable = erasable;
    }

    @Override
    public void setCustomTexture(BitmapDescriptor bitmapDescriptor) {
        // Replaces the texture the options gave, and asks for a frame like the other style
        // setters.
        this.texture = bitmapDescriptor;
        changed();
    }

    @Override
    public float getTextureSpacing() {
        return textureSpacing;
    }

    @Override
    public void setTextureSpacing(float textureSpacing) {
        this.textureSpacing = textureSpacing;
        changed();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
        changed();
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        changed();
    }

    @Override
    public int getTextSize() {
        return textSize;
    }

    @Override
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        changed();
    }

    @Override
    public int getTextStrokeColor() {
        return textStrokeColor;
    }

    @Override
    public void setTextStrokeColor(int strokeColor) {
        this.textStrokeColor = strokeColor;
        changed();
    }

    @Override
    public List<PolylineOptions.SegmentText> getAllSegmentText() {
        return segmentTexts;
    }

    @Override
    public void setAllSegmentText(List<PolylineOptions.SegmentText> segmentTexts) {
        this.segmentTexts = segmentTexts;
        changed();
    }

    @Override
    public PolylineOptions.LineCapType getLineCapType() {
        return lineCapType;
    }

    @Override
    public void setLineCapType(PolylineOptions.LineCapType lineCapType) {
        this.lineCapType = lineCapType;
        changed();
    }

    @Override
    public PolylineOptions.LineJoinType getLineJoinType() {
        return lineJoinType;
    }

    @Override
    public void setLineJoinType(PolylineOptions.LineJoinType lineJoinType) {
        this.lineJoinType = lineJoinType;
        changed();
    }
}
