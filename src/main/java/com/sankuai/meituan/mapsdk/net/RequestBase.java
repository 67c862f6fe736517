/*
 * Base for web-service requesters. The constructor initialises SearchConfig, then builds one
 * client whose interceptors come from interceptors(). Subclasses override interceptors() to add
 * their own, and use the header builders to attach key, platform, biz and MODULE_VERSION.
 */
package com.sankuai.meituan.mapsdk.net;

import android.content.Context;

import com.sankuai.meituan.mapfoundation.starship.Interceptor;
import com.sankuai.meituan.mapfoundation.starship.RequestClient;
import com.sankuai.meituan.mapfoundation.starship.RequestManager;
import com.sankuai.meituan.mapfoundation.starship.monitor.MapKeyHeaderInterceptor;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;

import java.util.Map;

/**
 * A map web-service requester: its client asks for gzip and turns the map-key headers into the
 * platinfo/X-INFO headers on the way out.
 */
abstract class RequestBase {
    static final String MODULE_VERSION = "4.1217.2";

    protected final RequestClient client;

    RequestBase(Context context) {
        SearchConfig.init(context);
        // Calls the overridable interceptors() from the constructor, so an override runs before
        // subclass fields are set and must not use them.
        client = RequestManager.newClient(true, null, interceptors());
    }

    Interceptor[] interceptors() {
        return new Interceptor[]{MapKeyHeaderInterceptor.getInstance()};
    }

    Map<String, Object> buildHeaders(String key) {
        return buildPlatformHeaders(key, "", SearchPlatform.NATIVE);
    }

    Map<String, Object> buildPlatformHeaders(String key, String biz, SearchPlatform platform) {
        // A null platform counts as NATIVE, which is sent as "android".
        return MapKeyHeaderInterceptor.buildMapParams(key,
                (platform == null ? SearchPlatform.NATIVE : platform).getValue(), biz, MODULE_VERSION);
    }
}
