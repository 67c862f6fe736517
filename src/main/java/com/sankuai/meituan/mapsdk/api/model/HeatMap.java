/*
 * Gives callers a handle to a heat map layer and keeps no state of its own. Every query and change
 * is forwarded to a HeatMapAnnotationListener supplied at construction. Equality and hash code
 * also come from that listener, so two handles that wrap equal listeners compare equal.
 */
package com.sankuai.meituan.mapsdk.api.model;

import com.sankuai.meituan.mapsdk.core.interfaces.HeatMapAnnotationListener;

import java.util.List;
import java.util.Map;

public class HeatMap {
    /**
     * Must not be null, because every method dereferences it. It is never reassigned, so a handle
     * stays bound to one layer.
     */
    private final HeatMapAnnotationListener delegate;

    public HeatMap(HeatMapAnnotationListener heatMapAnnotationListener) {
        this.delegate = heatMapAnnotationListener;
    }

    /**
     * Requires the same concrete class, so a subclass of HeatMap never equals a plain HeatMap.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.delegate.equals(((HeatMap) obj).delegate);
    }

    public HeatMapOptions.HeatMapType getHeatMapType() {
        return this.delegate.getHeatMapType();
    }

    public String getId() {
        return this.delegate.getId();
    }

    public float getZIndex() {
        return this.delegate.getZIndex();
    }

    @Override
    public int hashCode() {
        return this.delegate.hashCode();
    }

    public boolean isVisible() {
        return this.delegate.isVisible();
    }

    public void remove() {
        this.delegate.remove();
    }

    public void setColor(Map<Float, Integer> map) {
        this.delegate.setColor(map);
    }

    public void setHeatMapType(HeatMapOptions.HeatMapType heatMapType) {
        this.delegate.setHeatMapType(heatMapType);
    }

    public void setVisible(boolean z) {
        this.delegate.setVisible(z);
    }

    public void setWeightPoints(List<WeightedLatLng> list) {
        this.delegate.setWeightPoints(list);
    }

    public void setZIndex(float f) {
        this.delegate.setZIndex(f);
    }
}
