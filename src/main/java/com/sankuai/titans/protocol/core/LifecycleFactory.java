/*
 * Contract for a component that says whether it handles a URL and creates web views, either for a
 * context or for a specific URL. It also exposes page state, the listener registry, services and
 * configuration; getServices() is declared non-null.
 */
package com.sankuai.titans.protocol.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sankuai.titans.protocol.services.ServiceManager;
import com.sankuai.titans.protocol.webview.TitansWebView;
import com.sankuai.titans.protocol.webview.config.HornConfig;
import com.sankuai.titans.protocol.webview.config.MetricsStorage;

public interface LifecycleFactory {
    boolean isSupported(String url);

    MetricsStorage createWebView(Context context);

    TitansWebView createWebViewForUrl(Context context, String url);

    PageState getPageState();

    LifecycleRegistry getRegistry();

    @NonNull
    ServiceManager getServices();

    HornConfig getConfig();
}
