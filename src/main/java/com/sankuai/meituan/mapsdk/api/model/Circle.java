/*
 * A public handle for a circle on the map. It stores only its listener delegate and forwards every
 * query, setter and remove to it, so centre, radius, colours, width, z-index, visibility and the
 * attached object all live in the delegate. Two handles count as equal when their delegates do.
 */
package com.sankuai.meituan.mapsdk.api.model;

import com.sankuai.meituan.mapsdk.core.interfaces.CircleAnnotationListener;

/**
 * A circle on the map; every call goes to the circle the engine keeps.
 */
public class Circle {
    private final CircleAnnotationListener delegate;

    public Circle(CircleAnnotationListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean equals(Object other) {
        // getClass is used instead of instanceof, so a Circle subclass never equals a plain
        // Circle.
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        // Equality and hashCode both go through the delegate, so they stay consistent, and handles
        // around one delegate match.
        return delegate.equals(((Circle) other).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    public String getId() {
        return delegate.getId();
    }

    /**
     * The delegate decides whether the point lies inside the circle; this class does no geometry.
     */
    public boolean contains(LatLng latLng) {
        return delegate.contains(latLng);
    }

    public LatLng getCenter() {
        return delegate.getCenter();
    }

    public void setCenter(LatLng center) {
        delegate.setCenter(center);
    }

    public double getRadius() {
        return delegate.getRadius();
    }

    public void setRadius(double radius) {
        delegate.setRadius(radius);
    }

    public int getFillColor() {
        return delegate.getFillColor();
    }

    public void setFillColor(int color) {
        delegate.setFillColor(color);
    }

    public int getStrokeColor() {
        return delegate.getStrokeColor();
    }

    public void setStrokeColor(int color) {
        delegate.setStrokeColor(color);
    }

    public float getStrokeWidth() {
        return delegate.getStrokeWidth();
    }

    public void setStrokeWidth(float width) {
        delegate.setStrokeWidth(width);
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
     * The delegate does the removal. This handle keeps its reference afterwards.
     */
    public void remove() {
        delegate.remove();
    }
}
