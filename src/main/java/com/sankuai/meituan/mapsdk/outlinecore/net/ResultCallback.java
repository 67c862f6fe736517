/*
 * Receives an outline request's status code, headers and result, or its exception.
 */
package com.sankuai.meituan.mapsdk.outlinecore.net;

import java.util.Map;

public interface ResultCallback<T> {
    void onResponse(int code, Map<String, Object> headers, T result);

    void onError(Exception e);
}
