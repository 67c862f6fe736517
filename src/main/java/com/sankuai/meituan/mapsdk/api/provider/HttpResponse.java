/*
 * Result callbacks for one request: status, header map and body bytes, or the exception.
 */
package com.sankuai.meituan.mapsdk.api.provider;

import java.util.Map;

public interface HttpResponse {
    void onResponse(int statusCode, Map<String, Object> headers, byte[] response);
    void onFailure(Exception ex);
}
