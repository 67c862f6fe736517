/*
 * The constructor picks the mode. Engine mode sends every call to the engine marker and converts
 * positions through EngineModels. Local mode keeps position, title and snippet copied from the
 * options, is drawn once on construction and is erased on remove. removed is tracked here in both
 * modes.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import host.map.MapRendererStandIn;

/**
 * A marker on the map: on the Meituan engine it is the engine's marker, on another provider's map
 * it is kept here and drawn by that map's renderer.
 */
public class Marker {

    /**
     * Non-null only in local mode; engineMarker is non-null only in engine mode.
     */
    private final MapRendererStandIn renderer;
    private final com.sankuai.meituan.mapsdk.api.model.Marker engineMarker;
    private LatLng position;
    private String title;
    private String snippet;
    private boolean removed;

    public Marker(MarkerOptions options, MapRendererStandIn renderer) {
        this.renderer = renderer;
        this.engineMarker = null;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        // Drawn after every field is set; the renderer must not be null.
        renderer.draw(this);
    }

    public Marker(com.sankuai.meituan.mapsdk.api.model.Marker engineMarker) {
        this.renderer = null;
        // The local fields stay null here and are never read, since every getter checks
        // engineMarker first.
        this.engineMarker = engineMarker;
    }

    public void setPosition(LatLng position) {
        if (engineMarker != null) {
            engineMarker.setPosition(EngineModels.toEngine(position));
            return;
        }
        // Local mode only updates the field, which getPosition then returns.
        this.position = position;
    }

    public LatLng getPosition() {
        return engineMarker != null ? EngineModels.fromEngine(engineMarker.getPosition()) : position;
    }

    public void setTitle(String title) {
        if (engineMarker != null) {
            engineMarker.setTitle(title);
            return;
        }
        this.title = title;
    }

    public String getTitle() {
        return engineMarker != null ? engineMarker.getTitle() : title;
    }

    public String getSnippet() {
        // snippet has no setter, so it keeps its value from the options in both modes.
        return engineMarker != null ? engineMarker.getSnippet() : snippet;
    }

    public void remove() {
        // Set before the backend is told; isRemoved reports only removals made through this
        // object.
        removed = true;
        if (engineMarker != null) {
            engineMarker.remove();
        } else {
            renderer.erase(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
