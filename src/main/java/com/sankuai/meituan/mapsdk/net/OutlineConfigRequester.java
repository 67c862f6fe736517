/*
 * Fetches outline configuration from a fixed endpoint through the inherited client, and fetches
 * arbitrary text through a new client on each call. Both paths adapt RequestClient callbacks to
 * ResultCallback: success is always reported as code 0 with a null second argument, and exceptions
 * go to onError. The user id sent with config requests is cached in a static field once a lookup
 * returns a non-empty value.
 */
package com.sankuai.meituan.mapsdk.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.sankuai.meituan.mapfoundation.starship.Interceptor;
import com.sankuai.meituan.mapfoundation.starship.RequestClient;
import com.sankuai.meituan.mapfoundation.starship.RequestManager;
import com.sankuai.meituan.mapfoundation.starship.monitor.MapKeyHeaderInterceptor;
import com.sankuai.meituan.mapfoundation.user.UserInfo;
import com.sankuai.meituan.mapsdk.outlinecore.net.OutlineConfig;
import com.sankuai.meituan.mapsdk.outlinecore.net.ResultCallback;
import com.sankuai.meituan.mapsdk.search.core.MapSearch;
import com.sankuai.meituan.mapsdk.search.core.MapSearchEnv;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;

import java.util.HashMap;
import java.util.Map;

public final class OutlineConfigRequester extends RequestBase {

    /**
     * Static cache shared by all instances; empty means it is not resolved yet.
     */
    private static String userId = "";

    /**
     * Package-private, so only code in this package can create instances.
     */
    OutlineConfigRequester(@NonNull Context context) {
        super(context);
    }

    public void requestConfig(String version, String host, String key,
                              String biz, SearchPlatform platform, final ResultCallback<OutlineConfig> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // version is sent only when non-empty, while key, userid and filePath are always put into
        // the params.
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }
        params.put("key", key);
        params.put("userid", getUserId());
        // The host argument travels under the filePath parameter name.
        params.put("filePath", host);
        Map<String, Object> headers = buildPlatformHeaders(key, biz, platform);
        client.enqueue(getOutlineUrl(), headers, params,
                new RequestClient.RequestCallback<OutlineConfig>() {
                    @Override
                    public void onSuccess(int i,
                                  Map<String, Object> headers, OutlineConfig outlineConfig) {
                        // The HTTP code i is ignored, so every success reaches the caller as code
                        // 0.
                        callback.onResponse(0, null, outlineConfig);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onError(e);
                    }
                });
    }

    public static void fetchText(String versionUrl, final ResultCallback<String> callback) {
        // A new client is built per call with only the map-key header interceptor, and empty
        // headers and params are sent, so none of the inherited client's setup applies here.
        RequestManager.newClient(false, null,
                new Interceptor[]{MapKeyHeaderInterceptor.getInstance()})
                .enqueue(versionUrl, new HashMap(), new HashMap(), new RequestClient.RequestCallback<String>() {
            @Override
            public void onSuccess(int i,
                          Map<String, Object> headers, String s) {
                callback.onResponse(0, null, s);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    private static String getOutlineUrl() {
        // The stage endpoint is chosen only when the search environment is STAGE and the version
        // literal contains -SNAPSHOT; otherwise the production endpoint is used.
        return MapSearch.getMapSearchEnv() == MapSearchEnv.STAGE
                && "4.1217.2".contains("-SNAPSHOT")
                ? "http://outline-api.stage.example/outlineConfig"
                : "https://outline-api.example/outlineConfig";
    }

    private static String getUserId() {
        // While the cached id is empty the lookup is retried on every call, so an id that was
        // unavailable at first is picked up later.
        if (TextUtils.isEmpty(userId)) {
            userId = UserInfo.getUserId();
        }
        return userId;
    }
}
