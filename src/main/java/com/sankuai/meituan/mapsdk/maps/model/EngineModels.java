/*
 * Converters between this API's LatLng and CameraPosition and the engine's types. Every method
 * returns null for null input and otherwise builds a fresh object from the fields, so the two
 * sides never share an instance.
 */
package com.sankuai.meituan.mapsdk.maps.model;

/**
 * Turns the map types of this API into those of the Meituan map engine and back.
 */
public final class EngineModels {

    private EngineModels() {
    }

    public static com.sankuai.meituan.mapsdk.api.model.LatLng toEngine(LatLng latLng) {
        // Coordinates are copied as given, with no range check or normalisation.
        return latLng == null ? null : new com.sankuai.meituan.mapsdk.api.model.LatLng(latLng.latitude, latLng.longitude);
    }

    public static LatLng fromEngine(com.sankuai.meituan.mapsdk.api.model.LatLng latLng) {
        return latLng == null ? null : new LatLng(latLng.latitude, latLng.longitude);
    }

    public static com.sankuai.meituan.mapsdk.api.model.CameraPosition toEngine(CameraPosition position) {
        // The target goes through the LatLng overload, so a null target stays null inside a
        // non-null camera; zoom, tilt and bearing are copied unchanged.
        return position == null ? null : new com.sankuai.meituan.mapsdk.api.model.CameraPosition(
                toEngine(position.target), position.zoom, position.tilt, position.bearing);
    }

    public static CameraPosition fromEngine(com.sankuai.meituan.mapsdk.api.model.CameraPosition position) {
        return position == null ? null : new CameraPosition(fromEngine(position.target), position.zoom, position.tilt, position.bearing);
    }
}
