/*
 * Holds a heat map overlay's weighted points, colour map and type. The constructor merges the
 * options' weighted data with its plain points; each plain point becomes a point of weight 1 using
 * the options' radius. Each setter stores its value and then calls changed().
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.api.model.HeatMapOptions;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.WeightedLatLng;
import com.sankuai.meituan.mapsdk.core.interfaces.HeatMapAnnotationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A heat map of a map over weighted points; plain points weigh 1 with the options' radius.
 */
class MapHeatMap extends MapOverlay implements HeatMapAnnotationListener {

    private List<WeightedLatLng> weightedLatLngs;
    private Map<Float, Integer> colors;
    private HeatMapOptions.HeatMapType heatMapType;

    MapHeatMap(MapImpl map, HeatMapOptions options) {
        super(map, "heatmap", options.getzIndex(), true);
        // Weighted data goes first, then the plain points; either list may be null and is then
        // skipped.
        List<WeightedLatLng> points = new ArrayList<>();
        if (options.getWeightedData() != null) {
            points.addAll(options.getWeightedData());
        }
        if (options.getLatLngs() != null) {
            for (LatLng latLng : options.getLatLngs()) {
                points.add(new WeightedLatLng(latLng, 1f, options.getRadius()));
            }
        }
        this.weightedLatLngs = points;
        this.colors = options.getColors();
        this.heatMapType = options.getHeatMapType();
    }

    @Override
    public List<WeightedLatLng> getWeightedLatLngs() {
        return weightedLatLngs;
    }

    @Override
    public void setWeightPoints(List<WeightedLatLng> list) {
        // Copies the caller's list, so later edits to it do not reach the overlay; null becomes an
        // empty list.
        this.weightedLatLngs = list == null ? new ArrayList<WeightedLatLng>() : new ArrayList<>(list);
        changed();
    }

    @Override
    public void setColor(Map<Float, Integer> map) {
        // Stored as given, with no copy; null is accepted.
        this.colors = map;
        changed();
    }

    @Override
    public HeatMapOptions.HeatMapType getHeatMapType() {
        return heatMapType;
    }

    @Override
    public void setHeatMapType(HeatMapOptions.HeatMapType heatMapType) {
        this.heatMapType = heatMapType;
        changed();
    }
}
