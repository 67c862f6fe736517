package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.api.model.LatLng;



/**
 * An arc as the engine keeps it: its three points and the stroke and visibility Arc reads and writes.
 */
public interface ArcInterface {

    LatLng getStartPoint();

    LatLng getPassedPoint();

    LatLng getEndPoint();

    String getId();

    Object getObject();

    int getStrokeColor();

    float getStrokeWidth();

    float getZIndex();

    boolean isVisible();

    void remove();

    void setObject(Object object);

    void setStrokeColor(int color);

    void setStrokeWidth(float width);

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}
