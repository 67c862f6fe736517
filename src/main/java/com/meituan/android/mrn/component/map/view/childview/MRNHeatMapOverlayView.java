package com.meituan.android.mrn.component.map.view.childview;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.sankuai.meituan.mapsdk.api.Map;
import com.sankuai.meituan.mapsdk.api.model.HeatMap;
import com.sankuai.meituan.mapsdk.api.model.HeatMapOptions;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.WeightedLatLng;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * A heat map drawn on the map view this view is placed in. Its config: points (each latitude,
 * longitude and an optional weight, 1 by default), radius, opacity and zIndex. Only the Meituan
 * engine's map draws heat maps; on another provider's map the view shows nothing.
 */
public class MRNHeatMapOverlayView extends ViewGroup {

    private HeatMapOptions options;
    private HeatMap heatMap;

    public MRNHeatMapOverlayView(Context context) {
        super(context);
    }

    /**
     * A null config removes the heat map.
     */
    public void setConfig(ReadableMap config) {
        options = config == null ? null : toOptions(config);
        drawOn(findMap());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawOn(findMap());
    }

    @Override
    protected void onDetachedFromWindow() {
        drawOn(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // the heat map is drawn by the map, the view itself lays out nothing
    }

    private Map findMap() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof AbstractMapView)) {
            parent = parent.getParent();
        }
        return parent == null ? null : ((AbstractMapView) parent).getMap().getEngineMap();
    }

    private void drawOn(Map map) {
        if (heatMap != null) {
            heatMap.remove();
            heatMap = null;
        }
        if (map != null && options != null) {
            heatMap = map.addHeatOverlay(options);
        }
    }

    private static HeatMapOptions toOptions(ReadableMap config) {
        float radius = config.hasKey("radius") ? (float) config.getDouble("radius") : 10f;
        List<WeightedLatLng> points = new ArrayList<>();
        ReadableArray array = config.hasKey("points") ? config.getArray("points") : null;
        for (int i = 0; array != null && i < array.size(); i++) {
            ReadableMap point = array.getMap(i);
            float weight = point.hasKey("weight") ? (float) point.getDouble("weight") : 1f;
            points.add(new WeightedLatLng(new LatLng(point.getDouble("latitude"), point.getDouble("longitude")),
                    weight, radius));
        }
        HeatMapOptions options = new HeatMapOptions().weightedData(points).radius(radius);
        if (config.hasKey("opacity")) {
            options.alpha((float) config.getDouble("opacity"));
        }
        if (config.hasKey("zIndex")) {
            options.zIndex((float) config.getDouble("zIndex"));
        }
        return options;
    }
}
