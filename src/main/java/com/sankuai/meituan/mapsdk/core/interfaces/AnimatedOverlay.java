/*
 * Declares the full marker surface of the engine, which MapApi.addMarker, addMarkerList and
 * getMapMarkers hand out. Appearance covers icon or icon list, alpha, scale, anchor, rotation and
 * rotation pivot. Placement covers position, z-index, flat mode, overlap, placement and
 * shared-layer flags. It also has a name label with colour and size, info window state and offset,
 * title, snippet, user object, options and removal. Through AnimationTarget it also stores and
 * starts an animation.
 */
package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.api.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.api.model.animation.Animation;

import java.util.List;
/**
 * A marker as the engine keeps it: the state Marker reads and writes, and what the animators
 * drive (position, rotation, alpha, scale, icon frames).
 */
public interface AnimatedOverlay extends AnimationTarget {

    float getAlpha();

    float getAnchorU();

    float getAnchorV();

    BitmapDescriptor getIcon();

    String getId();

    int getInfoWindowOffsetX();

    int getInfoWindowOffsetY();

    String getName();

    int getNameColor();

    float getNameSize();

    Object getObject();

    Object getOptions();

    int getPeriod();

    LatLng getPosition();

    float getRotateAngle();

    float getScale();

    String getSnippet();

    String getTitle();

    float getZIndex();

    boolean isAllowOverlap();

    boolean isClickable();

    boolean isDraggable();

    boolean isFlat();

    boolean isIgnorePlacement();

    boolean isInfoWindowAlwaysShow();

    boolean isInfoWindowEnable();

    boolean isInfoWindowShown();

    boolean isNameAroundIcon();

    boolean isRemoved();

    boolean isUseSharedLayer();

    boolean isVisible();

    void refreshInfoWindow();

    void remove();

    void setAllowOverlap(boolean overlap);

    void setAlpha(float alpha);

    void setAnchor(float u, float v);

    void setClickable(boolean clickable);

    void setDraggable(boolean draggable);

    void setFlat(boolean flat);

    void setIcon(BitmapDescriptor icon);

    /**
     * Takes a list of icons beside the single-icon setIcon, with getPeriod and setPeriod as the
     * related int value.
     */
    void setIcons(List<BitmapDescriptor> iconList);

    void setIgnorePlacement(boolean ignore);

    void setInfoWindowAlwaysShow(boolean infoWindowAlwaysShow);

    void setInfoWindowEnable(boolean enable);

    void setInfoWindowOffset(int offsetX, int offsetY);

    void setInfoWindowVisible(boolean visible);

    void setName(String name);

    void setNameAroundIcon(boolean position);

    void setNameColor(int color);

    void setNameSize(float nameSize);

    void setObject(Object obj);

    void setOptions(MarkerOptions markerOptions);

    void setPeriod(int period);

    void setPosition(LatLng position);

    /**
     * Takes whole screen pixels, unlike setPosition, which takes a LatLng.
     */
    void setPositionByPixels(int x, int y);

    void setRotateAngle(float rotateAngle);

    void setRotatePivot(float pivotX, float pivotY);

    void setScale(float scale);

    void setSnippet(String newSnippet);

    void setTitle(String title);

    void setToTop();

    void setUseSharedLayer(boolean useSharedLayer);

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}
