/*
 * The map-side arrow built from ArrowOptions. The "arrow" name, z-index and visibility go to
 * MapOverlay. Points, colour and width are kept here, and each setter stores its value before
 * calling the inherited changed().
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.api.model.ArrowOptions;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.core.interfaces.ArrowAnnotationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An arrow of a map along its points, its head at the last one.
 */
class MapArrow extends MapOverlay implements ArrowAnnotationListener {

    private List<LatLng> points;
    private int color;
    private float width;

    MapArrow(MapImpl map, ArrowOptions options) {
        super(map, "arrow", options.getZIndex(), options.isVisible());
        // The points are copied, so adding more to the options afterwards does not move this
        // arrow.
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    @Override
    public List<LatLng> getPoints() {
        // Returns the internal list itself. Edits made through it skip changed(), unlike
        // setPoints.
        return points;
    }

    @Override
    public void setPoints(List<LatLng> points) {
        // A null list becomes an empty one, and any other list is copied, so the caller's list can
        // change later without moving this arrow.
        this.points = points == null ? new ArrayList<LatLng>() : new ArrayList<>(points);
        changed();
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
    public float getWidth() {
        return width;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
        changed();
    }
}
