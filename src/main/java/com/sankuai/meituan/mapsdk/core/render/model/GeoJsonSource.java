/*
 * A GeoJSON source whose engine object is created lazily in addToMap, using the clustered flag and
 * thread mode fixed at construction. A removed flag lets a removed source be re-added even though
 * its old handle is still stored. setThreadMode changes the mode on the live engine object only.
 */
package com.sankuai.meituan.mapsdk.core.render.model;

import com.sankuai.meituan.mapsdk.core.render.RenderEngine;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.TileCacheType;

public class GeoJsonSource extends Source {

    private boolean clustered;
    /**
     * Set by removeFromMap. It makes the next addToMap create a new engine source even if the
     * stored handle still passes isValidHandle.
     */
    private boolean removed;
    ThreadMode threadMode;

    public GeoJsonSource(RenderEngine engine, String sourceId, boolean clustered) {
        this(engine, sourceId, clustered, ThreadMode.RenderThread);
    }

    public GeoJsonSource(RenderEngine engine, String sourceId, boolean clustered, ThreadMode threadMode) {
        super(engine, sourceId);
        this.clustered = clustered;
        this.threadMode = threadMode;
    }

    /**
     * Creates and adds the source only while no live handle exists, so repeated calls keep the
     * existing handle. The return value reports whether a valid handle exists.
     */
    @Override
    public boolean addToMap(boolean photoLabel) {
        if (engine != null && (!MapUtils.isValidHandle(handle) || removed)) {
            handle = engine.createGeoJsonSource(sourceId, clustered, threadMode);
            removed = false;
            engine.addGeoJsonSource(handle);
            // When photoLabel is false, tile caching for this source id is switched off with
            // TileCacheType.NoCache.
            if (!photoLabel) {
                engine.setSourceTileCacheType(sourceId, TileCacheType.NoCache.value());
            }
        }
        return !removed && MapUtils.isValidHandle(handle);
    }

    @Override
    public void removeFromMap() {
        if (engine != null) {
            // The handle is kept after destruction. The removed flag alone marks it as stale.
            engine.removeAndDestroyGeoJsonSource(handle);
            removed = true;
        }
    }

    /**
     * 设置geojsonSource线程模式
     *
     * @param mode 线程模式：CustomThread（跑在独立线程）、RenderThread（与渲染线程同线程）
     */
    public void setThreadMode(ThreadMode mode) {
        if (engine != null) {
            // Only the engine object is told. The threadMode field keeps its constructor value,
            // and addToMap passes that value if it recreates the source.
            engine.setGeoJsonSourceThreadMode(handle, mode);
        }
    }

}
