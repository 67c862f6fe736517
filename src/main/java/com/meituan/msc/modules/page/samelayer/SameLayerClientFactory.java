package com.meituan.msc.modules.page.samelayer;

import com.meituan.mtwebkit.internal.hyper.SameLayerClient;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

import java.util.Map;

/**
 * Serves the native client of a same-layer widget: the page client registered in
 * PageClientRegistry under the widget's app, page and path; null for a widget of no page.
 */
public class SameLayerClientFactory {

    private static final SameLayerClientFactory INSTANCE = new SameLayerClientFactory();

    public static SameLayerClientFactory getInstance() {
        return INSTANCE;
    }

    public SameLayerClient create(SameLayerWidget widget) {
        if (!(widget instanceof PageKey)) {
            return null;
        }
        PageKey key = (PageKey) widget;
        Map<Integer, ? extends Map<String, PageClient>> pages = PageClientRegistry.pageClients.get(key.getAppId());
        Map<String, PageClient> paths = pages != null ? pages.get(key.getPageId()) : null;
        return paths != null ? paths.get(key.getPagePath()) : null;
    }
}
