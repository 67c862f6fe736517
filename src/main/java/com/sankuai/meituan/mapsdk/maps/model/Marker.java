package com.sankuai.meituan.mapsdk.maps.model;

import host.map.MapRendererStandIn;

/**
 * A marker on the map.
 */
public class Marker {

    private final MapRendererStandIn renderer;
    private LatLng position;
    private String title;
    private String snippet;
    private boolean removed;

    public Marker(MarkerOptions options, MapRendererStandIn renderer) {
        this.renderer = renderer;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        renderer.draw(this);
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        removed = true;
        renderer.erase(this);
    }

    public boolean isRemoved() {
        return removed;
    }
}
