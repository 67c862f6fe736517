/*
 * Keeps a polygon's outline, holes and style for the map and answers whether a point lies inside
 * it. The constructor and setPoints copy the outline into a list of their own. Each setter that
 * changes the look stores the value and then calls changed() from MapOverlay, which asks the map
 * for a new frame only while the overlay is visible and not removed. contains first tests the
 * outline and then each hole in turn.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.api.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.PolygonHoleOptions;
import com.sankuai.meituan.mapsdk.api.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.api.utils.MapUtils;
import com.sankuai.meituan.mapsdk.core.interfaces.CircleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A filled polygon of a map with its outline and holes; a point is in it when it lies inside the
 * outline and in none of the holes.
 */
class MapPolygon extends MapOverlay implements CircleItem {

    private List<LatLng> points;
    private final List<PolygonHoleOptions> holes;
    private int fillColor;
    private BitmapDescriptor fillTexture;
    private int strokeColor;
    private float strokeWidth;
    private boolean dottedLine;
    private boolean clickable;

    MapPolygon(MapImpl map, PolygonOptions options) {
        super(map, "polygon", options.getzIndex(), options.isVisible());
        // A null point list becomes an empty one, so contains returns false until at least three
        // points are set.
        this.points = options.getPoints() == null ? new ArrayList<LatLng>() : new ArrayList<>(options.getPoints());
        // Unlike the points, the holes list is kept as the options hold it, so later edits to that
        // list change what contains reports.
        this.holes = options.getHoles() == null ? new ArrayList<PolygonHoleOptions>() : options.getHoles();
        this.fillColor = options.getFillColor();
        this.fillTexture = options.getFillTexture();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
        this.dottedLine = options.isDottedLine();
        this.clickable = options.isClickable();
    }

    @Override
    public boolean contains(LatLng latLng) {
        // Fewer than three points cannot enclose an area, so a point is never inside such an
        // outline; the hole loop runs only for points already inside the outline.
        if (latLng == null || points.size() < 3 || !MapUtils.inside(latLng, points)) {
            return false;
        }
        for (PolygonHoleOptions hole : holes) {
            // A hole with null or fewer than three points cuts nothing out and is skipped. A point
            // inside the outline and inside any valid hole is outside the polygon.
            if (hole.getPoints() != null && hole.getPoints().size() >= 3 && MapUtils.inside(latLng, hole.getPoints())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<LatLng> getPoints() {
        // Returns the internal list itself; editing it changes the polygon without asking for a
        // new frame.
        return points;
    }

    @Override
    public void setPoints(List<LatLng> points) {
        // Null clears the outline to an empty list.
        this.points = points == null ? new ArrayList<LatLng>() : new ArrayList<>(points);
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
    public BitmapDescriptor getFillTexture() {
        return fillTexture;
    }

    @Override
    public void setFillTexture(BitmapDescriptor fillTexture) {
        this.fillTexture = fillTexture;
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
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Only stored; unlike the style setters it asks for no new frame.
        this.clickable = clickable;
    }
}
