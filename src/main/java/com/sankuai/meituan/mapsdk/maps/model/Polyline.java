package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

import host.map.MapRendererStandIn;

/**
 * A line on the map through a list of points.
 */
public class Polyline {

    private final MapRendererStandIn renderer;
    private List<LatLng> points;
    private float width;
    private int color;
    private boolean removed;

    public Polyline(PolylineOptions options, MapRendererStandIn renderer) {
        this.renderer = renderer;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        renderer.draw(this);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        removed = true;
        renderer.erase(this);
    }

    public boolean isRemoved() {
        return removed;
    }
}
