/*
 * Renders an overlay through two GeoJSON layers: the base layer, created disabled, and an extra
 * layer and source held in overlayHandle and overlayRenderer. The z-index, visibility and
 * zoom-range setters pass their values to the extra layer too, but only while the overlay is not
 * removed. remove tears down the extra layer and source before handing off to the base removal.
 */
package com.sankuai.meituan.mapsdk.core.overlay;

import com.sankuai.meituan.mapsdk.core.LayerFactory;
import com.sankuai.meituan.mapsdk.core.render.model.GeoJsonSource;
import com.sankuai.meituan.mapsdk.core.render.model.Layer;
import com.sankuai.meituan.mapsdk.core.render.model.Source;
import com.sankuai.meituan.mapsdk.core.utils.RenderUtils;

/**
 * 用于渲染层实现的基类
 */
abstract class RenderOverlayBase extends PageEventDispatcher {

    Layer overlayHandle;
    Source overlayRenderer;

    RenderOverlayBase(OverlayManager delegatorManager) {
        super(delegatorManager);
    }

    @Override
    protected void initRender() {
        LayerFactory render = manager.getLayerFactory();
        // A source already set before this call is reused instead of being replaced.
        if (source == null) {
            source = new GeoJsonSource(manager.getRenderContext(), null, true);
        }
        layer = render.createLayer(null, source);
        // The main layer is created disabled; the extra layer below is left at its defaults.
        layer.setEnabled(false);

        feature = source.getFeature();
        feature.setProperty("id", layer.getId());

        // 创建附加的数据源和图层
        overlayRenderer = new GeoJsonSource(manager.getRenderContext(), null, true);
        overlayHandle = render.createLayer(null, overlayRenderer);
    }

    @Override
    public void setZIndex(float z) {
        zIndex = z;
        // Both layers get the same normalized z and subZIndex, so they move together in the
        // drawing order.
        float normalizeZ = RenderUtils.normalizeDistance(z);
        if (!isRemoved()) {
            layer.setZIndex(normalizeZ, this.subZIndex);
            overlayHandle.setZIndex(normalizeZ, this.subZIndex);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!isRemoved()) {
            overlayHandle.setVisible(visible);
        }
    }

    @Override
    public void setMaxZoomLevel(float maxZoomLevel) {
        super.setMaxZoomLevel(maxZoomLevel);
        if (!isRemoved()) {
            // The stored level is converted to the render context's zoom scale before it is
            // applied to the extra layer.
            overlayHandle.setMaxZoom((float) manager.getRenderContext().convertZoomLevel(this.maxZoomLevel));
        }
    }

    @Override
    public void setMinZoomLevel(float minZoomLevel) {
        super.setMinZoomLevel(minZoomLevel);
        if (!isRemoved()) {
            overlayHandle.setMinZoom((float) manager.getRenderContext().convertZoomLevel(this.minZoomLevel));
        }
    }

    @Override
    public void remove() {
        // The removed check makes a second call do nothing.
        if (isRemoved()) {
            return;
        }

        // The layer is removed before its source, and its id is dropped from the manager;
        // super.remove runs last so the base layer is torn down after the extra one.
        renderEngine.removeLayer(overlayHandle);
        manager.removeLayerId(overlayHandle.getId());
        overlayHandle = null;
        renderEngine.removeSource(overlayRenderer);
        overlayRenderer = null;
        super.remove();
    }

}
