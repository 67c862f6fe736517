/*
 * Declares the polygon overlay returned by MapApi.addPolygon. It is defined by a list of outline
 * points, with fill colour or fill texture, stroke colour and width, and dotted stroke. It also
 * has clickability, z-index, visibility, user object, removal and a contains test for a LatLng.
 */
package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.api.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import java.util.List;

/**
 * A polygon as the engine keeps it: its outline, fill and hit test (contains).
 */
public interface CircleItem {

    boolean contains(LatLng latLng);

    int getFillColor();

    BitmapDescriptor getFillTexture();

    String getId();

    Object getObject();

    List<LatLng> getPoints();

    int getStrokeColor();

    float getStrokeWidth();

    float getZIndex();

    boolean isClickable();

    boolean isDottedLine();

    boolean isVisible();

    void remove();

    void setClickable(boolean clickable);

    void setDottedLine(boolean dottedLine);

    void setFillColor(int color);

    void setFillTexture(BitmapDescriptor fillTexture);

    void setObject(Object object);

    /**
     * Replaces the outline as a whole list; no method here edits a single point.
     */
    void setPoints(List<LatLng> points);

    void setStrokeColor(int color);

    void setStrokeWidth(float width);

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}
