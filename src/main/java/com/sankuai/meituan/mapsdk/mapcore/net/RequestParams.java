package com.sankuai.meituan.mapsdk.mapcore.net;

import android.text.TextUtils;

import com.sankuai.meituan.mapfoundation.starship.monitor.MapKeyHeaderInterceptor;

import java.util.Map;

/**
 * The headers of a map core request: the map key parameters that the map-key interceptor turns into
 * the platinfo/X-INFO headers.
 */
final class RequestParams {
    static final String SDK_VERSION = "4.1217.2";

    private RequestParams() {
    }

    /**
     * An empty platform is "android".
     */
    static Map<String, Object> buildHeaders(String key, String biz, String platform) {
        return MapKeyHeaderInterceptor.buildMapParams(key, TextUtils.isEmpty(platform) ? "android" : platform, biz, SDK_VERSION);
    }
}
