/*
 * Collects an arc's settings before the arc is created: its three points, stroke colour and width,
 * z-index and visibility. Each setter stores its value and returns this, so calls can be chained.
 * MapArc's constructor reads all of these through the getters.
 */
package com.sankuai.meituan.mapsdk.api.model;

/**
 * An arc through three points, from the start through the passed point to the end, drawn as a
 * stroke.
 */
public class ArcOptions {
    private LatLng startPoint;
    private LatLng passedPoint;
    private LatLng endPoint;
    /**
     * The default colour 0xff000000 is opaque black when read as ARGB: the alpha byte is ff and
     * red, green and blue are 0.
     */
    private int strokeColor = 0xff000000;
    private float strokeWidth = 10f;
    private float zIndex;
    private boolean visible = true;

    /**
     * All three points are set together, and none is checked for null here.
     */
    public ArcOptions points(LatLng start, LatLng passed, LatLng end) {
        this.startPoint = start;
        this.passedPoint = passed;
        this.endPoint = end;
        return this;
    }

    public ArcOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public ArcOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public ArcOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public ArcOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public LatLng getPassedPoint() {
        return passedPoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }
}
