/*
 * Declares the polyline surface returned by MapApi.addPolyline. It covers points, width, single or
 * per-index colours, border colours and width, cap and join types, dash lengths, custom texture
 * and spacing, and geodesic and dotted modes. It also holds a whole-line text with colour, size
 * and stroke colour, plus per-segment texts, clickability, avoidance, erasability, z-index,
 * visibility and user object. Animations arrive either through AnimationTarget's store-then-start
 * pair or directly through startAnimation(Animation).
 */
package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.api.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.api.model.animation.Animation;

import java.util.List;
/**
 * A polyline as the engine keeps it: the state Polyline reads and writes, erasing from the start,
 * and the emerge progress the emerge animation drives (0 to 1 forward, 0 to -1 in reverse).
 */
public interface EmergeTarget extends AnimationTarget {

    /**
     * Three overloads erase from the start: by point index and end coordinate, by coordinate and
     * point index, or by coordinate, point index and line-segment index.
     */
    void eraseFromStartToPoint(int pointIndex, LatLng endPoint);

    void eraseFromStartToPoint(LatLng point, int pointIndex, int lineSegIndex);

    void eraseFromStartToPoint(LatLng point, int pointIndex);

    List<PolylineOptions.SegmentText> getAllSegmentText();

    int[] getBorderColors();

    float getBorderWidth();

    int getColor();

    int[] getColors();

    String getId();

    PolylineOptions.LineCapType getLineCapType();

    PolylineOptions.LineJoinType getLineJoinType();

    Object getObject();

    Object getOptions();

    List<LatLng> getPoints();

    String getText();

    int getTextColor();

    int getTextSize();

    int getTextStrokeColor();

    float getTextureSpacing();

    float getWidth();

    float getZIndex();

    boolean isAvoidable();

    boolean isClickable();

    boolean isDottedLine();

    boolean isErasable();

    boolean isGeodesic();

    boolean isVisible();

    void remove();

    void setAllSegmentText(List<PolylineOptions.SegmentText> segmentTexts);

    void setAvoidable(boolean avoidable);

    void setBorderColors(int[] borderColors);

    void setBorderWidth(float borderWidth);

    void setClickable(boolean clickable);

    void setColor(int color);

    /**
     * Colours and border colours are int arrays, beside the single setColor.
     */
    void setColors(int[] colors);

    void setCustomTexture(BitmapDescriptor bitmapDescriptor);

    void setDottedLine(boolean dottedLine);

    void setEmergeProgress(float progress);

    void setErasable(boolean erasable);

    void setGeodesic(boolean geodesic);

    void setLineCapType(PolylineOptions.LineCapType lineCapType);

    void setLineDashArray(List<Float> lengths);

    void setLineJoinType(PolylineOptions.LineJoinType lineJoinType);

    void setObject(Object object);

    /**
     * Takes PolylineOptions, while getOptions returns a plain Object.
     */
    void setOptions(PolylineOptions options);

    void setPoints(List<LatLng> points);

    void setText(String text);

    void setTextColor(int color);

    void setTextSize(int textSize);

    void setTextStrokeColor(int strokeColor);

    void setTextureSpacing(float textureSpacing);

    void setVisible(boolean visible);

    void setWidth(float width);

    void setZIndex(float zIndex);

    /**
     * Takes the animation directly, instead of calling setAnimation and then the no-argument
     * startAnimation.
     */
    void startAnimation(Animation animator);
}
