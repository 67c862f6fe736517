package com.meituan.msc.modules.page.render.webview;

/**
 * Hears how a page's WebView render comes along: the preloaded base is ready, the pre-rendered
 * page is injected, and its pre-render script has run. Each step does nothing unless overridden.
 */
public interface WebViewListener {

    default void onPreloadFinished() {
    }

    default void onPreRenderInjected() {
    }

    default void onPreRenderExecuteSuccess() {
    }
}
