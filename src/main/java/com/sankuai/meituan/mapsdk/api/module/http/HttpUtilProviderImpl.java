/*
 * Implements HttpUtilProvider with get, post and cancel bodies that do nothing, so no request is
 * sent and the supplied HttpResponse never receives onResponse or onFailure.
 */
package com.sankuai.meituan.mapsdk.api.module.http;

import android.net.Uri;

import com.sankuai.meituan.mapsdk.api.provider.HttpResponse;
import com.sankuai.meituan.mapsdk.api.provider.HttpUtilProvider;

import java.util.Map;

public class HttpUtilProviderImpl implements HttpUtilProvider {
    @Override
    public void get(Uri uri, Map<String, Object> headers, Map<String, Object> paramMap, HttpResponse httpResponse) {

    }

    @Override
    public void post(Uri uri, Map<String, Object> headers, Map<String, Object> paramMap, HttpResponse httpResponse) {

    }

    @Override
    public void cancel(HttpResponse httpResponse) {

    }
}
