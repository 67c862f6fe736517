/*
 * Wraps an ArcInterface implementation so that every getter and setter, plus remove, forwards to
 * it. The Arc keeps no state beyond that reference, and its equality and hash code are also taken
 * from the wrapped object.
 */
package com.sankuai.meituan.mapsdk.api.model;

import com.sankuai.meituan.mapsdk.core.interfaces.ArcInterface;

public class Arc {
    private final ArcInterface delegate;

    public Arc(final ArcInterface arcInterface) {
        delegate = arcInterface;
    }

    /**
     * Two Arcs are equal when their delegates are equal, so separate wrappers around one delegate
     * compare equal. hashCode below uses the same delegate to stay consistent with this.
     */
    @Override
    public boolean equals(final Object other) {

        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        final Arc arc = (Arc) other;
        return delegate.equals(arc.delegate);
    }

    public String getId() {

        return delegate.getId();
    }

    public Object getObject() {
        return delegate.getObject();
    }

    public int getStrokeColor() {
        return delegate.getStrokeColor();
    }

    public float getStrokeWidth() {
        return delegate.getStrokeWidth();
    }

    public float getZIndex() {
        return delegate.getZIndex();
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    public boolean isVisible() {
        return delegate.isVisible();
    }

    public void remove() {

        delegate.remove();
    }

    /**
     * Stores an arbitrary caller-supplied object on the delegate, which getObject returns later.
     */
    public void setObject(final Object object) {
        delegate.setObject(object);

    }

    public void setStrokeColor(final int color) {
        delegate.setStrokeColor(color);
    }

    public void setStrokeWidth(final float width) {
        delegate.setStrokeWidth(width);
    }

    public void setVisible(final boolean visible) {
        delegate.setVisible(visible);
    }

    public void setZIndex(final float zIndex) {
        delegate.setZIndex(zIndex);
    }
}
