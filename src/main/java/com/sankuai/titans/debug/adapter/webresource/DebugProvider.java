/*
 * Hands out two interceptors and a controller; reached through DebugAdapterRegistry.getProvider.
 */
package com.sankuai.titans.debug.adapter.webresource;

public interface DebugProvider {
    WebResourceInterceptor getResourceInterceptor();

    RequestInterceptor getRequestInterceptor();

    DebugController getController();
}
