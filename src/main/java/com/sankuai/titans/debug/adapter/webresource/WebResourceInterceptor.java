/*
 * Like RequestInterceptor, but it also receives a url string; returned by
 * DebugProvider.getResourceInterceptor.
 */
package com.sankuai.titans.debug.adapter.webresource;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public interface WebResourceInterceptor {
    WebResourceResponse interceptResource(WebResourceRequest request, String url);
}
