/*
 * A public handle for an arrow on the map. It stores only its listener delegate, such as a
 * MapArrow, and forwards every getter, setter and remove to it, so all state lives in the
 * delegate. Two handles count as equal when their delegates do, so separate Arrow objects around
 * one delegate match in sets and maps.
 */
package com.sankuai.meituan.mapsdk.api.model;

import com.sankuai.meituan.mapsdk.core.interfaces.ArrowAnnotationListener;

import java.util.List;

/**
 * An arrow on the map; every call goes to the arrow the engine keeps.
 */
public class Arrow {
    private final ArrowAnnotationListener delegate;

    public Arrow(ArrowAnnotationListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // getClass is used instead of instanceof, so a subclass of Arrow is never equal to a plain
        // Arrow.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        // equals and hashCode both defer to the delegate, which keeps them consistent with each
        // other.
        return delegate.equals(((Arrow) other).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    public String getId() {
        return delegate.getId();
    }

    public List<LatLng> getPoints() {
        return delegate.getPoints();
    }

    public void setPoints(List<LatLng> points) {
        delegate.setPoints(points);
    }

    public int getColor() {
        return delegate.getColor();
    }

    public void setColor(int color) {
        delegate.setColor(color);
    }

    public float getWidth() {
        return delegate.getWidth();
    }

    public void setWidth(float width) {
        delegate.setWidth(width);
    }

    public float getZIndex() {
        return delegate.getZIndex();
    }

    public void setZIndex(float zIndex) {
        delegate.setZIndex(zIndex);
    }

    public boolean isVisible() {
        return delegate.isVisible();
    }

    public void setVisible(boolean visible) {
        delegate.setVisible(visible);
    }

    public Object getObject() {
        return delegate.getObject();
    }

    public void setObject(Object object) {
        delegate.setObject(object);
    }

    /**
     * The delegate does the removal. This handle still holds the delegate afterwards.
     */
    public void remove() {
        delegate.remove();
    }
}
