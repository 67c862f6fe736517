package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * A tile layer on the map: what a TileOverlay handle forwards to.
 */
public interface TileOverlayApi {

    void reload();

    void remove();

    void setDiskCacheDir(String filePath);

    void setZIndex(float index);

    float getZIndex();

    void clearTileCache();

    String getId();

    boolean isVisible();

    void setVisible(boolean visible);
}
