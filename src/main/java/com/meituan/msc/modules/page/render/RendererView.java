package com.meituan.msc.modules.page.render;

import android.view.View;

/**
 * The view a renderer draws a page into.
 */
public interface RendererView {

    View getWebView();

    /**
     * The view the page's content is drawn in.
     */
    default View getContentView() {
        return getWebView();
    }
}
