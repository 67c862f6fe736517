/*
 * Parses a GeoJSON FeatureCollection string into marker options, one per feature, copying the id,
 * point position and properties and turning off overlap and placement-ignoring; any parse failure
 * makes the whole call return null rather than a partial list.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds marker options from the point features of a GeoJSON feature collection.
 */
public class GeoJsonParser {

    public static List<MarkerOptions> parseMarkers(@NonNull String geojson) {
        try {
            JSONObject input = new JSONObject(geojson);
            JSONArray array = input.getJSONArray("features");
            if (array != null) {
                List<MarkerOptions> markers = new ArrayList<>();
                JSONObject feature;
                String featureId;
                JSONArray geomtyObject;
                JSONObject properties;
                for (int i = 0; i < array.length(); i++) {
                    feature = array.getJSONObject(i);
                    // optString yields an empty string when a feature has no id.
                    featureId = feature.optString("id");
                    // Each feature must have geometry.coordinates and properties; if either is
                    // missing, the call throws and every marker built so far is discarded.
                    geomtyObject = feature.getJSONObject("geometry").getJSONArray("coordinates");
                    properties = feature.getJSONObject("properties");
                    MarkerOptions options = new MarkerOptions();
                    // GeoJSON stores positions as [longitude, latitude], so index 1 is the
                    // latitude passed first to LatLng; for [120.0, 30.0] the marker sits at
                    // latitude 30.0.
                    options.id(featureId)
                            .position(
                                    new LatLng(geomtyObject.getDouble(1), geomtyObject.getDouble(0)))
                            .properties(properties)
                            .allowOverlap(false)
                            .ignorePlacement(false);
                    markers.add(options);
                }
                return markers;
            }
        } catch (Exception e) {
            // malformed input yields null
        }

        return null;
    }
}
