package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.api.model.LatLng;

import java.util.List;

/**
 * An arrow drawn along a line of points, as the engine keeps it.
 */
public interface ArrowAnnotationListener {

    int getColor();

    String getId();

    Object getObject();

    List<LatLng> getPoints();

    float getWidth();

    float getZIndex();

    boolean isVisible();

    void remove();

    void setColor(int color);

    void setObject(Object object);

    void setPoints(List<LatLng> points);

    void setVisible(boolean visible);

    void setWidth(float width);

    void setZIndex(float zIndex);
}
