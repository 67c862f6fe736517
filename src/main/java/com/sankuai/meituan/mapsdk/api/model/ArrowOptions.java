/*
 * Collects an arrow's points, colour, width, z-index and visibility before the arrow is created.
 * Setters return this so calls can be chained.
 */
package com.sankuai.meituan.mapsdk.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An arrow along a line of points, pointing at the last one.
 */
public class ArrowOptions {
    /**
     * Points are appended in call order, duplicates included. getPoints returns this same list,
     * and MapArrow copies it when the arrow is built.
     */
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private float width = 10f;
    private float zIndex;
    private boolean visible = true;

    /**
     * A null varargs array makes the loop throw NullPointerException, and addAll(null) on an
     * ArrayList throws the same way.
     */
    public ArrowOptions add(LatLng... latLngs) {
        for (LatLng latLng : latLngs) {
            points.add(latLng);
        }
        return this;
    }

    public ArrowOptions addAll(List<LatLng> latLngs) {
        points.addAll(latLngs);
        return this;
    }

    public ArrowOptions color(int color) {
        this.color = color;
        return this;
    }

    public ArrowOptions width(float width) {
        this.width = width;
        return this;
    }

    public ArrowOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public ArrowOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }
}
