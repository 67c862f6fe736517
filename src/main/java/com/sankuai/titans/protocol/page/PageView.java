/*
 * Contract for a page view that exposes its environment, services, hosting Activity and a non-null
 * bridge object. It runs scripts in the page with a result callback.
 */
package com.sankuai.titans.protocol.page;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.webkit.ValueCallback;

import com.sankuai.titans.protocol.services.PageConfig;
import com.sankuai.titans.protocol.utils.PerformanceListener;
import com.sankuai.titans.protocol.webview.bridge.GpsSatelliteData;

public interface PageView {

    PageEnvironment getPageContext();

    PageConfig getServices();

    Activity getActivity();

    @NonNull
    GpsSatelliteData getBridge();

    /**
     * 页面注入js
     */
    void evaluateJavascript(String script, ValueCallback callback);

    /**
     * Added listeners receive the visibility and timing callbacks defined in PerformanceListener;
     * removePageListener detaches them.
     */
    void addPageListener(PerformanceListener listener);

    void removePageListener(PerformanceListener listener);
}
