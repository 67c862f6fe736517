/*
 * Receives notice that a WebView render process has gone and only logs the supplied info map,
 * converted to JSON with the shared Gson instance, at debug level under a fixed tag. The container
 * type is not used.
 */
package com.meituan.msc.dev.impl;

import android.support.annotation.Keep;

import com.meituan.msc.common.lib.ContainerType;
import com.meituan.msc.common.lib.IWebViewRenderProcessGone;
import com.meituan.msc.common.utils.GsonUtils;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Map;

@Keep
public class WebViewRenderProcessGoneImpl implements IWebViewRenderProcessGone {

    private static final String TAG = "WebViewRenderProcessGoneImpl";

    @Override
    public void onRenderProcessGone(ContainerType containerType, Map<String, Object> renderProcessInfo) {
        MSCLogger.d(TAG, "onRenderProcessGone", GsonUtils.gson.toJson(renderProcessInfo));
    }
}
