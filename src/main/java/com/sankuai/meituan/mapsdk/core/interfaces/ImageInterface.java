/*
 * Declares the ground image overlay returned by MapApi.addImage: bitmap, anchor, bearing, width
 * and height, transparency, z-index, visibility, user object and removal. The image is placed
 * either at a point or to fill a LatLngBounds.
 */
package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.api.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.LatLngBounds;

/**
 * A ground image as the engine keeps it: the bitmap, its anchor, size, bearing and bounds.
 */
public interface ImageInterface {

    float getAnchorU();

    float getAnchorV();

    float getBearing();

    LatLngBounds getBounds();

    float getHeight();

    String getId();

    BitmapDescriptor getImage();

    Object getObject();

    LatLng getPosition();

    float getTransparency();

    float getWidth();

    float getZIndex();

    boolean isRemoved();

    boolean isVisible();

    void remove();

    void setAnchor(float f, float f2);

    void setBearing(float f);

    /**
     * Sizes the image from one float or from two; getWidth and getHeight are the matching reads.
     */
    void setDimensions(float f);

    void setDimensions(float f, float f2);

    void setImage(BitmapDescriptor bitmapDescriptor);

    void setObject(Object obj);

    void setPosition(LatLng latLng);

    /**
     * The alternative to setPosition: placement from bounds instead of a point and anchor.
     */
    void setPositionFromBounds(LatLngBounds latLngBounds);

    void setTransparency(float f);

    void setVisible(boolean z);

    void setZIndex(float f);
}
