/*
 * Declares the text label surface returned by MapApi.addText. MapText implements it, defining the
 * text, position, alignment, font, rotation and zoom members itself. It does not declare id, user
 * object, z-index, visibility or removal, so those come from MapOverlay or its ancestors.
 */
package com.sankuai.meituan.mapsdk.core.interfaces;

import android.graphics.Typeface;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import java.util.List;

/**
 * A text label as the engine keeps it: the text, font, position(s) and zoom range Text reads and writes.
 */
public interface TextInterface {

    float getAlignX();

    float getAlignY();

    int getBackgroundColor();

    int getFontColor();

    int getFontSize();

    String getId();

    float getMaxZoomLevel();

    float getMinZoomLevel();

    Object getObject();

    LatLng getPosition();

    List<LatLng> getPositions();

    float getRotate();

    String getText();

    Typeface getTypeface();

    float getZIndex();

    boolean isVisible();

    void remove();

    /**
     * Takes ints while getAlignX and getAlignY return floats; MapText widens them on store.
     */
    void setAlign(int alignX, int alignY);

    void setBackgroundColor(int color);

    void setFontColor(int color);

    void setFontSize(int fontSize);

    /**
     * MapText starts both bounds at the map's zoom limits, not from TextOptions.
     */
    void setMaxZoomLevel(float maxZoomLevel);

    void setMinZoomLevel(float minZoomLevel);

    void setObject(Object object);

    void setPosition(LatLng position);

    void setPositions(List<LatLng> positions);

    void setRotate(float rotate);

    void setText(String text);

    /**
     * Unlike the other values here, spacing has no getter in this interface.
     */
    void setTextSpacing(float spacing);

    void setTypeface(Typeface typeface);

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}
