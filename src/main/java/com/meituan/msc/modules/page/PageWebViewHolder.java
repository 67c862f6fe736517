/*
 * Gives the page's WebViewHost and reports whether that web view is ready and visible.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.api.msi.webview.WebViewHost;

public interface PageWebViewHolder {
    WebViewHost getWebViewHost();

    boolean isWebViewReady();

    boolean isWebViewVisible();
}
