/*
 * Asynchronous GET and POST requests whose results go to the given HttpResponse, which cancel also
 * uses as the request's handle.
 */
package com.sankuai.meituan.mapsdk.api.provider;

import android.net.Uri;

import java.util.Map;

public interface HttpUtilProvider {

    void get(Uri uri, Map<String, Object> headerMap, Map<String, Object> paramMap, HttpResponse httpResponse);

    void post(Uri uri, Map<String, Object> headerMap, Map<String, Object> paramMap, HttpResponse httpResponse);

    void cancel(HttpResponse httpResponse);
}
