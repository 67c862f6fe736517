/*
 * Maps a WebResourceRequest to a WebResourceResponse; returned by
 * DebugProvider.getRequestInterceptor.
 */
package com.sankuai.titans.debug.adapter.webresource;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public interface RequestInterceptor {
    WebResourceResponse interceptRequest(WebResourceRequest webResourceRequest);
}
