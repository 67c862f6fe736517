/*
 * Collects LatLng vertices in order through chainable add calls, skipping a null point or null
 * Iterable but not null elements inside one; getPoints returns the live list itself.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.LinkedList;
import java.util.List;

public final class HoleOptions {

    private List<LatLng> points = new LinkedList<LatLng>();

    public HoleOptions add(LatLng point) {
        if (point == null) return this;

        points.add(point);
        return this;
    }

    public HoleOptions add(Iterable<LatLng> points) {
        if (points == null) return this;
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }


}
