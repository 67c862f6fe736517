/*
 * Wraps a TileOverlayApi supplied at construction and forwards each interface method to it
 * unchanged, returning the delegate's results, so all overlay state and behaviour live in the
 * delegate.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.TileOverlayApi;

/**
 * 瓦片图层对象，所有操作均委托给内部实现。
 */
public final class TileOverlay implements TileOverlayApi {
    /**
     * Assigned once and never checked for null, so a null delegate throws NullPointerException on
     * the first forwarded call.
     */
    private final TileOverlayApi delegate;

    public TileOverlay(TileOverlayApi type) {
        this.delegate = type;
    }

    @Override
    public void reload() {
        delegate.reload();
    }

    @Override
    public void remove() {
        delegate.remove();
    }

    @Override
    public void setDiskCacheDir(String filePath) {
        // The path is passed through without validation.
        delegate.setDiskCacheDir(filePath);
    }

    @Override
    public void setZIndex(float index) {
        delegate.setZIndex(index);
    }

    @Override
    public float getZIndex() {
        return delegate.getZIndex();
    }

    @Override
    public void clearTileCache() {
        delegate.clearTileCache();
    }

    @Override
    public String getId() {
        return delegate.getId();
    }

    @Override
    public boolean isVisible() {
        return delegate.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        delegate.setVisible(visible);
    }
}
