/*
 * Holds one circle overlay's centre, radius and paint settings, all copied from its options. Hit
 * tests are answered by ground distance from the centre. Every setter stores its value and then
 * calls changed().
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.api.model.CircleOptions;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.utils.MapUtils;
import com.sankuai.meituan.mapsdk.core.interfaces.CircleAnnotationListener;

/**
 * A circle of a map: a centre and a radius in metres, filled and stroked.
 */
class MapCircle extends MapOverlay implements CircleAnnotationListener {

    private LatLng center;
    private double radius;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;

    MapCircle(MapImpl map, CircleOptions options) {
        super(map, "circle", options.getzIndex(), options.isVisible());
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    /**
     * A point counts as inside when MapUtils.calculateLineDistance from the centre is at most the
     * radius, so the edge counts as inside. A null point or a null centre gives false rather than
     * an exception.
     */
    @Override
    public boolean contains(LatLng latLng) {
        return latLng != null && center != null && MapUtils.calculateLineDistance(center, latLng) <= radius;
    }

    @Override
    public LatLng getCenter() {
        return center;
    }

    @Override
    public void setCenter(LatLng center) {
        // The centre is not checked. A null centre is stored as given, and contains then returns
        // false for every point.
        this.center = center;
        changed();
    }

    @Override
    public double getRadius() {
        return radius;
    }

    @Override
    public void setRadius(double radius) {
        // The radius is not checked or clamped. With a negative radius no distance can be at most
        // it, so contains is false everywhere.
        this.radius = radius;
        changed();
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public void setFillColor(int color) {
        this.fillColor = color;
        changed();
    }

    @Override
    public int getStrokeColor() {
        return strokeColor;
    }

    @Override
    public void setStrokeColor(int color) {
        this.strokeColor = color;
        changed();
    }

    @Override
    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        changed();
    }
}
