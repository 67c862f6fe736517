/*
 * Declares a WebView session contract: readiness, release, and a page title and URL chosen by an
 * isEsWebview flag.
 */
package com.meituan.msc.modules.page.render.webview;

public abstract class WebViewSession {
    public abstract boolean isReady();

    public abstract String buildPageTitle(boolean isEsWebview);

    public abstract void release();

    public abstract String buildPageUrl(boolean isEsWebview);
}
