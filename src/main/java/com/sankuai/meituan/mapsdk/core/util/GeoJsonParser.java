/*
 * Parses a GeoJSON FeatureCollection string into one marker option per feature. Each marker takes
 * the feature's id and point coordinates, with allowOverlap and ignorePlacement both switched off.
 */
package com.sankuai.meituan.mapsdk.core.util;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoJsonParser {

    public GeoJsonParser() {
    }

    public static List<MarkerOptions> parseFeatures(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray features = jsonObject.getJSONArray("features");
            if (features != null) {
                List<MarkerOptions> markers = new ArrayList<>();
                for (int i = 0; i < features.length(); ++i) {
                    JSONObject feature = features.getJSONObject(i);
                    // optString returns an empty id instead of failing when a feature has none.
                    String id = feature.optString("id");
                    // GeoJSON stores a position as [longitude, latitude], so index 1 becomes the
                    // LatLng latitude and index 0 its longitude.
                    JSONArray coordinates = feature.getJSONObject("geometry").getJSONArray("coordinates");
                    // Every feature must carry a "properties" object
                    feature.getJSONObject("properties");
                    MarkerOptions marker = new MarkerOptions();
                    marker.id(id).position(new LatLng(coordinates.getDouble(1), coordinates.getDouble(0)))
                            .allowOverlap(false).ignorePlacement(false);
                    markers.add(marker);
                }
                return markers;
            }
        } catch (Exception e) {
        }
        // Malformed JSON throws, and so does any feature that lacks features, geometry,
        // coordinates or properties; the whole parse then returns null instead of a partial list.
        return null;
    }

}
