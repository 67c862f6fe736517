/*
 * The map-side arc built from ArcOptions. Its three points are fixed at construction, and its
 * stroke colour and width can change later. The "arc" name, z-index and visibility go to
 * MapOverlay's constructor. Each setter stores the new value and then calls the inherited
 * changed(), so the value is already in place when changed() runs.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.api.model.ArcOptions;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.core.interfaces.ArcInterface;

/**
 * An arc of a map from its start through its passed point to its end.
 */
class MapArc extends MapOverlay implements ArcInterface {

    /**
     * The points are final and have no setter, so a different curve needs a new arc. The
     * references are taken from the options as given.
     */
    private final LatLng startPoint;
    private final LatLng passedPoint;
    private final LatLng endPoint;
    private int strokeColor;
    private float strokeWidth;

    /**
     * The options are read once here; later changes to the ArcOptions object do not affect this
     * arc.
     */
    MapArc(MapImpl map, ArcOptions options) {
        super(map, "arc", options.getZIndex(), options.isVisible());
        this.startPoint = options.getStartPoint();
        this.passedPoint = options.getPassedPoint();
        this.endPoint = options.getEndPoint();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    @Override
    public LatLng getStartPoint() {
        return startPoint;
    }

    @Override
    public LatLng getPassedPoint() {
        return passedPoint;
    }

    @Override
    public LatLng getEndPoint() {
        return endPoint;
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
