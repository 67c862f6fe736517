/*
 * Wraps a VisibleRegionApi and answers each query about the visible area, its bounding rectangle
 * and its four corner points, by calling the delegate, keeping no state of its own.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.VisibleRegionApi;

/**
 * 用于描述可视区域的对象，所有查询均委托给内部实现。
 */
public class VisibleRegion implements VisibleRegionApi {

    private final VisibleRegionApi delegate;

    public VisibleRegion(@NonNull VisibleRegionApi type) {
        // Only the reference is stored, so each later query asks the delegate again rather than
        // reading a snapshot.
        delegate = type;
    }

    /**
     * 获取可视区域的边界矩形。
     *
     * @return 可视区域的边界矩形。
     */
    @Override
    public LatLngBounds getLatLngBounds() {
        // Fetched from the delegate on every call, not cached.
        return delegate.getLatLngBounds();
    }

    /**
     * 获取可视区域近左点的经纬度。
     *
     * @return 可视区域近左点的经纬度。
     */
    @Override
    public LatLng getNearLeft() {
        return delegate.getNearLeft();
    }

    /**
     * 获取可视区域近右点的经纬度。
     *
     * @return 可视区域近右点的经纬度。
     */
    @Override
    public LatLng getNearRight() {
        return delegate.getNearRight();
    }

    /**
     * 获取可视区域远左点的经纬度。
     *
     * @return 可视区域远左点的经纬度。
     */
    @Override
    public LatLng getFarLeft() {
        return delegate.getFarLeft();
    }

    /**
     * 获取可视区域远右点的经纬度。
     *
     * @return 可视区域远右点的经纬度。
     */
    @Override
    public LatLng getFarRight() {
        return delegate.getFarRight();
    }
}
