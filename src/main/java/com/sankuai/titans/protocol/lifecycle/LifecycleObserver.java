package com.sankuai.titans.protocol.lifecycle;

/**
 * A plugin that follows the pages of a container: its container lifecycle hooks and its web-view
 * interceptor, either null when the plugin has none.
 */
public interface LifecycleObserver {

    ActivityLifecycle getActivityLifecycle();

    WebViewInterceptor getWebViewInterceptor();
}
