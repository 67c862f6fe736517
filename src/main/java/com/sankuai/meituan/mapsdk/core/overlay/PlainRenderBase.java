/*
 * Sets up an image overlay's rendering by creating an image source and a layer on it through the
 * manager's layer factory.
 */
package com.sankuai.meituan.mapsdk.core.overlay;

import com.sankuai.meituan.mapsdk.core.LayerFactory;
import com.sankuai.meituan.mapsdk.core.interfaces.ImageOverlay;
import com.sankuai.meituan.mapsdk.core.render.model.ImageSource;

/**
 * 基于绘制层的覆盖物构建类
 *
 */
abstract class PlainRenderBase extends PageEventDispatcher implements ImageOverlay {

    PlainRenderBase(OverlayManager delegatorManager) {
        super(delegatorManager);
    }

    @Override
    protected void initRender() {
        LayerFactory render = manager.getLayerFactory();

        // 创建数据源和图层
        source = new ImageSource(manager.getRenderContext(), null, null);
        layer = render.createLayer(null, source);
        feature = source.getFeature();
        // The feature is tagged with its layer's id under "id", which ties rendered features back
        // to this layer.
        feature.setProperty("id", layer.getId());
    }

}
