/*
 * Gives callers a handle to an image placed on the map and stores no state of its own. Every
 * getter and setter is forwarded to an ImageInterface supplied at construction. Equality and hash
 * code are those of the wrapped delegate, so handles around equal delegates behave as the same key
 * in hash-based collections.
 */
package com.sankuai.meituan.mapsdk.api.model;

import com.sankuai.meituan.mapsdk.core.interfaces.ImageInterface;

public class Image {
    /**
     * Must not be null, because every method dereferences it. It is final, so a handle stays bound
     * to one image.
     */
    private final ImageInterface delegate;

    public Image(ImageInterface imageInterface) {
        this.delegate = imageInterface;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals a plain Image.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.delegate.equals(((Image) obj).delegate);
    }

    public float getAnchorU() {
        return this.delegate.getAnchorU();
    }

    public float getAnchorV() {
        return this.delegate.getAnchorV();
    }

    public float getBearing() {
        return this.delegate.getBearing();
    }

    public LatLngBounds getBounds() {
        return this.delegate.getBounds();
    }

    public float getHeight() {
        return this.delegate.getHeight();
    }

    public String getId() {
        return this.delegate.getId();
    }

    public BitmapDescriptor getImage() {
        return this.delegate.getImage();
    }

    public Object getObject() {
        return this.delegate.getObject();
    }

    public LatLng getPosition() {
        return this.delegate.getPosition();
    }

    public float getTransparency() {
        return this.delegate.getTransparency();
    }

    public float getWidth() {
        return this.delegate.getWidth();
    }

    public float getZIndex() {
        return this.delegate.getZIndex();
    }

    @Override
    public int hashCode() {
        // Matches equals, which also defers to the delegate, so equal handles always hash alike.
        return this.delegate.hashCode();
    }

    public boolean isRemoved() {
        return this.delegate.isRemoved();
    }

    public boolean isVisible() {
        return this.delegate.isVisible();
    }

    public void remove() {
        this.delegate.remove();
    }

    public void setAnchor(float f, float f2) {
        this.delegate.setAnchor(f, f2);
    }

    public void setBearing(float f) {
        this.delegate.setBearing(f);
    }

    public void setDimensions(float f) {
        this.delegate.setDimensions(f);
    }

    public void setDimensions(float f, float f2) {
        this.delegate.setDimensions(f, f2);
    }

    public void setImage(BitmapDescriptor bitmapDescriptor) {
        this.delegate.setImage(bitmapDescriptor);
    }

    public void setObject(Object obj) {
        this.delegate.setObject(obj);
    }

    public void setPosition(LatLng latLng) {
        this.delegate.setPosition(latLng);
    }

    /**
     * Hands the bounds to the delegate without computing anything here. This differs from
     * ImageOptions.positionFromBounds, which derives position and size locally.
     */
    public void setPositionFromBounds(LatLngBounds latLngBounds) {
        this.delegate.setPositionFromBounds(latLngBounds);
    }

    public void setTransparency(float f) {
        this.delegate.setTransparency(f);
    }

    public void setVisible(boolean z) {
        this.delegate.setVisible(z);
    }

    public void setZIndex(float f) {
        this.delegate.setZIndex(f);
    }
}
