/*
 * Declares the circle overlay returned by MapApi.addCircle: centre and double radius, stroke
 * colour and width, fill colour, z-index, visibility, user object, removal, and a contains test
 * for a LatLng.
 */
package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.api.model.LatLng;

/**
 * A circle on the map, as the engine keeps it.
 */
public interface CircleAnnotationListener {

    boolean contains(LatLng latLng);

    LatLng getCenter();

    int getFillColor();

    String getId();

    Object getObject();

    double getRadius();

    int getStrokeColor();

    float getStrokeWidth();

    float getZIndex();

    boolean isVisible();

    void remove();

    void setCenter(LatLng center);

    void setFillColor(int color);

    void setObject(Object object);

    void setRadius(double radius);

    void setStrokeColor(int color);

    void setStrokeWidth(float width);

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}
