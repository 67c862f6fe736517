/*
 * Connects the render SDK's HTTP request interface to the map SDK's HTTP provider. get, post and
 * cancel go to the provider from HttpUtil, with this object passed as the response target. The
 * provider's onResponse and onFailure results are passed on to the callback set through
 * setHttpResponse. A result that arrives while no callback is set is dropped.
 */
package com.sankuai.meituan.mapsdk.core;

import android.net.Uri;

import com.meituan.mtmap.rendersdk.HttpCallback;
import com.sankuai.meituan.mapsdk.api.module.http.HttpUtil;
import com.sankuai.meituan.mapsdk.api.provider.HttpResponse;

import java.util.Map;

public class HttpBridge implements HttpCallback.HttpRequest, HttpResponse {
    private HttpCallback.HttpResponse callback;

    @Override
    public void cancel() {
        // The provider is handed this bridge instance, which is the same object given to get or
        // post.
        HttpUtil.getHttpUtilProvider().cancel(this);
    }

    @Override
    public void get(Uri url, Map<String, Object> extras, Map<String, Object> headers) {
        HttpUtil.getHttpUtilProvider().get(url, extras, headers, this);
    }

    @Override
    public void onFailure(Exception error) {
        if (callback != null) {
            callback.onFailure(error);
        }
    }

    @Override
    public void onResponse(int responseCode, Map<String, Object> headers, byte[] data) {
        if (callback != null) {
            callback.onResponse(responseCode, headers, data);
        }
    }

    @Override
    public void post(Uri url, Map<String, Object> extras, Map<String, Object> headers) {
        HttpUtil.getHttpUtilProvider().post(url, extras, headers, this);
    }

    @Override
    public void setHttpResponse(HttpCallback.HttpResponse response) {
        callback = response;
    }
}
