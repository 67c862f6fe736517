package com.sankuai.meituan.mapsdk.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One overlay of a map: its id, z-index, visibility and the caller's object. A visible overlay is
 * drawn by the map's renderer; a removed one is erased and leaves the map for good.
 */
abstract class MapOverlay {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    final MapImpl map;
    private final String id;
    private float zIndex;
    private boolean visible;
    private Object object;
    private boolean removed;

    MapOverlay(MapImpl map, String kind, float zIndex, boolean visible) {
        this(map, kind, null, zIndex, visible);
    }

    /** An overlay under the id its options give, or a new one when they give none. */
    MapOverlay(MapImpl map, String kind, String givenId, float zIndex, boolean visible) {
        this.map = map;
        this.id = givenId == null || givenId.isEmpty() ? kind + "_" + NEXT_ID.incrementAndGet() : givenId;
        this.zIndex = zIndex;
        this.visible = visible;
    }

    public String getId() {
        return id;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (removed) {
            return;
        }
        this.visible = visible;
        if (visible) {
            map.renderer().draw(this);
        } else {
            map.renderer().erase(this);
        }
        map.requireUpdate();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        map.renderer().erase(this);
        map.onOverlayRemoved(this);
    }

    /** Draws the overlay when it is visible; called once it has joined the map. */
    void show() {
        if (visible && !removed) {
            map.renderer().draw(this);
        }
    }

    /** Asks for a new frame after a change that shows. */
    void changed() {
        if (visible && !removed) {
            map.requireUpdate();
        }
    }
}
