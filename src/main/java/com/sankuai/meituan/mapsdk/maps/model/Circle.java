/*
 * The constructor picks the mode. Engine mode sends every getter and setter to the engine circle,
 * converting LatLng through EngineModels. Local mode copies the options into fields, draws itself
 * on the renderer once when built, and erases itself on remove. The removed flag is kept here in
 * both modes.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import host.map.MapRendererStandIn;

/**
 * A circle on the map: on the Meituan engine it is the engine's circle, on another provider's map
 * it is kept here and drawn by that map's renderer.
 */
public class Circle {

    /**
     * Non-null only in local mode; engineCircle is non-null only in engine mode.
     */
    private final MapRendererStandIn renderer;
    private final com.sankuai.meituan.mapsdk.api.model.Circle engineCircle;
    /**
     * The fields from here on are read only in local mode; every getter checks engineCircle first.
     */
    private LatLng center;
    private double radius;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;
    private float zIndex;
    private boolean visible;
    private boolean removed;

    public Circle(CircleOptions options, MapRendererStandIn renderer) {
        this.renderer = renderer;
        this.engineCircle = null;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
        // The renderer is called last, after every field is set, and it must not be null.
        renderer.draw(this);
    }

    public Circle(com.sankuai.meituan.mapsdk.api.model.Circle engineCircle) {
        this.renderer = null;
        // The local fields keep their defaults (null, 0, false) and are never read in this mode.
        this.engineCircle = engineCircle;
    }

    public void setCenter(LatLng center) {
        if (engineCircle != null) {
            engineCircle.setCenter(EngineModels.toEngine(center));
            return;
        }
        // Local mode only updates the stored field; getCenter then returns it.
        this.center = center;
    }

    public LatLng getCenter() {
        return engineCircle != null ? EngineModels.fromEngine(engineCircle.getCenter()) : center;
    }

    public void setRadius(double radius) {
        if (engineCircle != null) {
            engineCircle.setRadius(radius);
            return;
        }
        this.radius = radius;
    }

    public double getRadius() {
        return engineCircle != null ? engineCircle.getRadius() : radius;
    }

    public void setFillColor(int fillColor) {
        if (engineCircle != null) {
            engineCircle.setFillColor(fillColor);
            return;
        }
        this.fillColor = fillColor;
    }

    public int getFillColor() {
        // stroke colour, stroke width and z-index have getters but no setters, so they keep their
        // values from the options.
        return engineCircle != null ? engineCircle.getFillColor() : fillColor;
    }

    public int getStrokeColor() {
        return engineCircle != null ? engineCircle.getStrokeColor() : strokeColor;
    }

    public float getStrokeWidth() {
        return engineCircle != null ? engineCircle.getStrokeWidth() : strokeWidth;
    }

    public float getZIndex() {
        return engineCircle != null ? engineCircle.getZIndex() : zIndex;
    }

    public void setVisible(boolean visible) {
        if (engineCircle != null) {
            engineCircle.setVisible(visible);
            return;
        }
        this.visible = visible;
    }

    public boolean isVisible() {
        return engineCircle != null ? engineCircle.isVisible() : visible;
    }

    public void remove() {
        // The flag is set before the backend is told, in both modes; isRemoved reports only
        // removals made through this object.
        removed = true;
        if (engineCircle != null) {
            engineCircle.remove();
        } else {
            renderer.erase(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
