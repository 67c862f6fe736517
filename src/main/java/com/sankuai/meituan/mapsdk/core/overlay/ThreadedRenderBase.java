/*
 * Sets up an overlay whose GeoJSON source runs in render-thread mode. initRender creates that
 * source and a layer on it, gives the layer a fixed order, and tags the feature with the layer id.
 * The second constructor hands an existing layer and source to the base class instead.
 */
package com.sankuai.meituan.mapsdk.core.overlay;

import com.sankuai.meituan.mapsdk.core.LayerFactory;
import com.sankuai.meituan.mapsdk.core.interfaces.ThreadedOverlay;
import com.sankuai.meituan.mapsdk.core.render.model.GeoJsonSource;
import com.sankuai.meituan.mapsdk.core.render.model.Layer;
import com.sankuai.meituan.mapsdk.core.render.model.Source;
import com.sankuai.meituan.mapsdk.core.render.model.ThreadMode;

/**
 * Overlay类的基类，数据源使用渲染线程模式
 *
 */
abstract class ThreadedRenderBase extends PageEventDispatcher implements ThreadedOverlay {

    ThreadedRenderBase(OverlayManager delegatorManager) {
        super(delegatorManager);
    }

    ThreadedRenderBase(OverlayManager delegatorManager, Layer overlayHandle, Source overlayRenderer) {
        super(delegatorManager, overlayHandle, overlayRenderer);
    }

    @Override
    protected void initRender() {
        LayerFactory render = manager.getLayerFactory();

        source = new GeoJsonSource(manager.getRenderContext(), null,
                false, ThreadMode.RenderThread);
        layer = render.createLayer(null, source);

        // Every layer of this class gets the same order value 4002 with the flag false.
        layer.setOrder(4002, false);

        feature = source.getFeature();
        feature.setProperty("id", layer.getId());
    }
}
