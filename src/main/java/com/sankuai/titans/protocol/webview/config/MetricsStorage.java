package com.sankuai.titans.protocol.webview.config;

/**
 * A web view a lifecycle factory created, before it is bound to a url.
 */
public interface MetricsStorage {
}
