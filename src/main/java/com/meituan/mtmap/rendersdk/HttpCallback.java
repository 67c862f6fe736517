package com.meituan.mtmap.rendersdk;

import android.net.Uri;

import java.util.Map;

/**
 * How the renderer fetches over HTTP through the app: it makes a request, hands it the response
 * to report to, and gets the status, headers and body, or the failure.
 */
public interface HttpCallback {

    interface HttpRequest {
        void get(Uri url, Map<String, Object> extras, Map<String, Object> headers);

        void post(Uri url, Map<String, Object> extras, Map<String, Object> headers);

        void cancel();

        void setHttpResponse(HttpResponse response);
    }

    interface HttpResponse {
        void onResponse(int responseCode, Map<String, Object> headers, byte[] data);

        void onFailure(Exception error);
    }
}
