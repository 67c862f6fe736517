/*
 * Wraps a map line in one of two modes, chosen by which constructor is used. With an engine line,
 * every getter, setter and remove forwards to it, converting points through EngineModels. Without
 * one, the points, width and colour live in this object, and the given renderer draws it at
 * construction and erases it on remove.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

import host.map.MapRendererStandIn;

/**
 * A line on the map: on the Meituan engine it is the engine's line, on another provider's map it
 * is kept here and drawn by that map's renderer.
 */
public class Polyline {

    private final MapRendererStandIn renderer;
    private final com.sankuai.meituan.mapsdk.api.model.Polyline engineLine;
    private List<LatLng> points;
    private float width;
    private int color;
    private boolean removed;

    public Polyline(PolylineOptions options, MapRendererStandIn renderer) {
        this.renderer = renderer;
        this.engineLine = null;
        // Copies the options' list, so later edits to the options don't move this line.
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        renderer.draw(this);
    }

    /**
     * Engine mode leaves points, width and colour unset, because every reader asks the engine line
     * instead.
     */
    public Polyline(com.sankuai.meituan.mapsdk.api.model.Polyline engineLine) {
        this.renderer = null;
        this.engineLine = engineLine;
    }

    public void setPoints(List<LatLng> points) {
        if (engineLine != null) {
            List<com.sankuai.meituan.mapsdk.api.model.LatLng> enginePoints = new ArrayList<>();
            for (LatLng point : points) {
                enginePoints.add(EngineModels.toEngine(point));
            }
            engineLine.setPoints(enginePoints);
            return;
        }
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        if (engineLine != null) {
            List<LatLng> result = new ArrayList<>();
            for (com.sankuai.meituan.mapsdk.api.model.LatLng point : engineLine.getPoints()) {
                result.add(EngineModels.fromEngine(point));
            }
            return result;
        }
        // Returns a copy, so callers can't change the stored points through it.
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return engineLine != null ? engineLine.getWidth() : width;
    }

    public int getColor() {
        return engineLine != null ? engineLine.getColor() : color;
    }

    public void remove() {
        // Set before either branch runs, so isRemoved is true even if the engine or renderer call
        // throws; nothing resets it.
        removed = true;
        if (engineLine != null) {
            engineLine.remove();
        } else {
            renderer.erase(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
