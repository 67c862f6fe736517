package com.meituan.msc.modules.page.render.webview;

/**
 * Called on page creation with the WebViewListener for that page.
 */
public interface RenderStateListener {
    void onPageCreated(WebViewListener listener);
}
