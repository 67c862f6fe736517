/*
 * Sends asynchronous requests through RequestManager, each client created with the one shared
 * FlowStatsInterceptor so its traffic is counted. fetchOutlineConfig builds a query from an
 * optional version, the map key taken from the context and the user id, adds headers from
 * RequestParams.buildHeaders, and picks the URL by environment. Both methods adapt RequestClient
 * callbacks to ResponseCallback, passing code 0 and null headers on success and forwarding the
 * exception on failure.
 */
package com.sankuai.meituan.mapsdk.mapcore.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.sankuai.meituan.mapfoundation.starship.RequestClient;
import com.sankuai.meituan.mapfoundation.starship.RequestManager;
import com.sankuai.meituan.mapsdk.mapcore.SystemInfo;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapUtils;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.model.MTMapEnv;
import com.sankuai.meituan.mapsdk.outlinecore.net.OutlineConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 线外数据拉取去
 */

public final class OutlineConfigLoader {

    // 统计流量
    private static final FlowStatsInterceptor interceptor = new FlowStatsInterceptor();


    public static void fetchOutlineConfig(Context context, String version, final ResponseCallback<OutlineConfig> callback) {
        Map<String, Object> query = new ArrayMap<>();
        // Version is left out entirely when null or empty, so the server receives no version
        // parameter.
        if (!TextUtils.isEmpty(version)) {
            query.put("version", version);
        }
        String key = MapUtils.getMapKey(context);
        query.put("key", key);
        query.put("userid", SystemInfo.getUserId());

        Map<String, Object> headers = RequestParams.buildHeaders(key, "", "");
        RequestManager.create(interceptor).enqueue(getOutlineConfigUrl(), headers, query, new RequestClient.RequestCallback<OutlineConfig>() {
            @Override
            public void onSuccess(int code, Map<String, Object> responseHeaders, OutlineConfig response) {
                // The real status code and response headers are dropped; callers always get 0 and
                // null.
                callback.onSuccess(0, null, response);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public static void fetchByUrl(String url, final ResponseCallback<String> callback) {
        // The URL is used as given, with empty headers and an empty query.
        RequestManager.create(interceptor).enqueue(url, new HashMap<String, Object>(), new HashMap<String, Object>(), new RequestClient.RequestCallback<String>() {
            @Override
            public void onSuccess(int code, Map<String, Object> headers, String response) {
                callback.onSuccess(0, null, response);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    private static String getOutlineConfigUrl() {
        // The STAGE environment uses the staging endpoint over plain HTTP; every other environment
        // uses the production HTTPS endpoint.
        if (MapsInitializer.getMTMapEnv() == MTMapEnv.STAGE) {
            return "http://stage-api.map.example/outlineConfig";
        } else {
            return "https://api.map.example/outlineConfig";
        }
    }

}
