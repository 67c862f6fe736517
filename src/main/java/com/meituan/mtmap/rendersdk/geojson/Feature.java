package com.meituan.mtmap.rendersdk.geojson;

import com.google.gson.JsonObject;

/**
 * One GeoJSON feature handed to the renderer; its properties carry the style keys.
 */
public class Feature {

    private final JsonObject properties;

    public Feature(JsonObject properties) {
        this.properties = properties;
    }

    public JsonObject getProperties() {
        return properties;
    }
}
