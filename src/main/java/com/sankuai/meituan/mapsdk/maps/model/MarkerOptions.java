/*
 * Fluent options whose setters each return this. In local mode a Marker copies only position,
 * title and snippet. MTMap reads id, allowOverlap and ignorePlacement only when it builds the
 * engine's marker options.
 */
package com.sankuai.meituan.mapsdk.maps.model;

/**
 * How a marker is placed: its id, position, title and snippet, and whether it may overlap other
 * markers and be hidden by collision placement.
 */
public class MarkerOptions {

    /**
     * Null by default; MTMap passes an id to the engine only when one is set.
     */
    private String id;
    private LatLng position;
    private String title;
    private String snippet;
    /**
     * Both collision flags default to true, so a marker built without them is sent with
     * allowOverlap and ignorePlacement on.
     */
    private boolean allowOverlap = true;
    private boolean ignorePlacement = true;

    public MarkerOptions id(String id) {
        this.id = id;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions allowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
        return this;
    }

    public MarkerOptions ignorePlacement(boolean ignorePlacement) {
        this.ignorePlacement = ignorePlacement;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getId() {
        return id;
    }

    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    public boolean isIgnorePlacement() {
        return ignorePlacement;
    }
}
