package com.meituan.msc.modules.api.msi.webview;

/**
 * The page that hosts an embedded web view component; the component's JS bridge answers through
 * it.
 */
public interface WebViewHost {
}
