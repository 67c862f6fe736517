/*
 * Keeps dynamic maps by name, each holding GeoJSON layers by layer id, and tells the map's
 * renderer to draw or erase a layer whenever it changes. Every layer holds the GeoJSON it was
 * given and a working copy. Feature edits change only the copy, so resetFeatures can restore the
 * given state. Each change ends with map.requireUpdate, except clear.
 */
package com.sankuai.meituan.mapsdk.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The GeoJSON layers of a map's dynamic maps: each dynamic map (by name) holds layers of feature
 * collections. A feature's properties can be changed by feature id and reset to what the layer was
 * given. Layers are drawn by the map's renderer; refresh draws them again after the engine has
 * dropped its sources.
 */
class LayerFactory {

    /** One layer of a dynamic map as the renderer draws it. */
    static final class DynamicLayer {
        final String mapName;
        final String layerId;
        final JSONObject original;
        JSONObject data;

        /**
         * The data is copied deeply by turning it into text and parsing it again. Later edits to
         * data therefore never reach original.
         */
        DynamicLayer(String mapName, String layerId, JSONObject data) throws JSONException {
            this.mapName = mapName;
            this.layerId = layerId;
            this.original = data;
            this.data = new JSONObject(data.toString());
        }

        /** The properties of the feature with the given id, or null. */
        JSONObject featureProperties(String featureId) {
            // The search is linear, and the first feature whose id matches wins, so duplicate ids
            // are never reached.
            JSONArray features = data.optJSONArray("features");
            if (features == null) {
                return null;
            }
            for (int i = 0; i < features.length(); i++) {
                JSONObject feature = features.optJSONObject(i);
                // The id goes through String.valueOf, so a numeric id 7 matches the featureId "7".
                if (feature != null && featureId.equals(String.valueOf(feature.opt("id")))) {
                    JSONObject properties = feature.optJSONObject("properties");
                    // A feature with no properties object gets an empty one attached, so changes
                    // made through the returned object stay in the layer.
                    if (properties == null) {
                        properties = new JSONObject();
                        try {
                            feature.put("properties", properties);
                        } catch (JSONException e) {
                            return null;
                        }
                    }
                    return properties;
                }
            }
            return null;
        }

        void reset() {
            try {
                // original came from parsed JSON, so parsing it again is not expected to fail. If
                // it does fail, the current data is kept.
                data = new JSONObject(original.toString());
            } catch (JSONException ignored) {
            }
        }
    }

    private final MapImpl map;
    /**
     * LinkedHashMap keeps insertion order, so layers() and refresh handle maps and layers in the
     * order they were added.
     */
    private final Map<String, Map<String, DynamicLayer>> dynamicMaps = new LinkedHashMap<>();

    LayerFactory(MapImpl map) {
        this.map = map;
    }

    void addDynamicMap(String name) {
        // A null name or a name already present is ignored, and existing layers are kept.
        if (name != null && !dynamicMaps.containsKey(name)) {
            dynamicMaps.put(name, new LinkedHashMap<String, DynamicLayer>());
        }
    }

    void removeDynamicMap(String name) {
        Map<String, DynamicLayer> layers = dynamicMaps.remove(name);
        // Layers are erased and an update is requested only when the name was present.
        if (layers != null) {
            for (DynamicLayer layer : layers.values()) {
                map.renderer().erase(layer);
            }
            map.requireUpdate();
        }
    }

    /**
     * Returns false when the map name is not added yet or the JSON is null or fails to parse.
     */
    boolean setGeoJson(String name, String layerId, String json) {
        Map<String, DynamicLayer> layers = dynamicMaps.get(name);
        if (layers == null || json == null) {
            return false;
        }
        DynamicLayer layer;
        try {
            layer = new DynamicLayer(name, layerId, new JSONObject(json));
        } catch (JSONException e) {
            return false;
        }
        // A layer with the same id is replaced. The old one is erased before the new one is drawn,
        // so both are never shown at once.
        DynamicLayer old = layers.put(layerId, layer);
        if (old != null) {
            map.renderer().erase(old);
        }
        map.renderer().draw(layer);
        map.requireUpdate();
        return true;
    }

    void removeGeoJson(String name, String layerId) {
        Map<String, DynamicLayer> layers = dynamicMaps.get(name);
        if (layers == null) {
            return;
        }
        // A null layerId removes every layer of the map, but the map name itself stays.
        if (layerId == null) {
            for (DynamicLayer layer : layers.values()) {
                map.renderer().erase(layer);
            }
            layers.clear();
        } else {
            DynamicLayer layer = layers.remove(layerId);
            if (layer != null) {
                map.renderer().erase(layer);
            }
        }
        map.requireUpdate();
    }

    /**
     * Merges the JSON object's keys into the feature's properties. Keys it holds overwrite old
     * values, and all other keys stay. For example, {"color":"red","w":2} merged with
     * {"color":"blue"} gives {"color":"blue","w":2}.
     */
    boolean setFeature(String name, String layerId, String featureId, String json) {
        DynamicLayer layer = layer(name, layerId);
        if (layer == null || featureId == null || json == null) {
            return false;
        }
        JSONObject properties = layer.featureProperties(featureId);
        if (properties == null) {
            return false;
        }
        try {
            JSONObject changes = new JSONObject(json);
            Iterator<String> keys = changes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only the working copy changes, so resetFeatures can undo it. If an exception
                // occurs mid-loop, the keys already copied stay changed.
                properties.put(key, changes.get(key));
            }
        } catch (JSONException e) {
            return false;
        }
        // No draw call is made here; the edited data is in place when the update is requested.
        map.requireUpdate();
        return true;
    }

    void resetFeatures(String name, String layerId) {
        Map<String, DynamicLayer> layers = dynamicMaps.get(name);
        if (layers == null) {
            return;
        }
        for (DynamicLayer layer : layers.values()) {
            // A null layerId resets every layer of the map to the GeoJSON it was given.
            if (layerId == null || layerId.equals(layer.layerId)) {
                layer.reset();
            }
        }
        map.requireUpdate();
    }

    DynamicLayer layer(String name, String layerId) {
        Map<String, DynamicLayer> layers = dynamicMaps.get(name);
        return layers == null ? null : layers.get(layerId);
    }

    List<DynamicLayer> layers() {
        // A new list is returned, so callers can erase while iterating. clear relies on this
        // before it empties dynamicMaps.
        List<DynamicLayer> all = new ArrayList<>();
        for (Map<String, DynamicLayer> layers : dynamicMaps.values()) {
            all.addAll(layers.values());
        }
        return all;
    }

    /** Draws every layer again. */
    void refresh() {
        // Every layer is drawn again from its current working copy, including feature edits,
        // without erasing first.
        for (DynamicLayer layer : layers()) {
            map.renderer().draw(layer);
        }
        map.requireUpdate();
    }

    void clear() {
        for (DynamicLayer layer : layers()) {
            map.renderer().erase(layer);
        }
        // Unlike the removal methods, clear requests no map update.
        dynamicMaps.clear();
    }
}
