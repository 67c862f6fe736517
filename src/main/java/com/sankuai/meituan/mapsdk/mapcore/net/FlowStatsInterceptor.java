/*
 * Interceptor that lets each request run first and then estimates the bytes sent and received.
 * Each size is the UTF-8 length of header keys and values plus the body length when known, and the
 * request side also adds the URL. recordFlow reports both figures as metrics, tagged with the map
 * key when it is valid, and also adds them to the StatsCollector singleton under a title built
 * from the last path segment and a shortened key. The response is returned unchanged.
 */
package com.sankuai.meituan.mapsdk.mapcore.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.sankuai.meituan.mapfoundation.starship.Interceptor;
import com.sankuai.meituan.mapfoundation.starship.Request2;
import com.sankuai.meituan.mapfoundation.starship.Response2;
import com.sankuai.meituan.mapsdk.mapcore.report.MapStatsUtils;
import com.sankuai.meituan.mapsdk.mapcore.report.StatsCollector;
import com.sankuai.meituan.mapsdk.core.utils.MapLog;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 流量统计拦截器，统计流量使用情况。
 */

public final class FlowStatsInterceptor implements Interceptor {
    @Override
    public Response2 intercept(Chain chain) throws IOException {
        Request2 request = chain.request();
        // If proceed throws, recordFlow is never reached, so failed calls are not counted.
        Response2 response = chain.proceed(request);
        recordFlow(request, response);
        return response;
    }

    private long responseSize(Response2 response) {
        long size = mapByteSize(response.headers());
        Response2.ResponseBody2 body = response.body();
        // A null body counts as 0, and a length of -1 (unknown) is left out rather than
        // subtracted.
        long bodySize = body == null ? 0 : body.contentLength();
        if (bodySize != -1) {
            size += bodySize;
        }
        return size;
    }

    private long requestSize(Request2 request) {
        long size = mapByteSize(request.headers());
        String url = request.url();
        // The full URL, query string included, counts toward the upload size.
        size += url.getBytes(StandardCharsets.UTF_8).length;
        Request2.RequestBody2 requestBody = request.body();
        long bodySize = requestBody == null ? 0 : requestBody.contentLength();
        if (bodySize != -1) {
            size += bodySize;
        }
        return size;
    }

    private int mapByteSize(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return 0;
        }
        StringBuilder result = new StringBuilder();
        for (String key : map.keySet()) {
            result.append(key);
            result.append(map.get(key));
        }
        byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        return bytes.length;
    }

    private void recordFlow(Request2 request, Response2 response) {
        if (request == null || response == null) {
            return;
        }

        Uri uri = Uri.parse(request.url());
        MapLog.debug("uri: " + uri);
        final long requestFlow = requestSize(request);
        final long responseFlow = responseSize(response);

        String key = uri.getQueryParameter("key");

        // 上报单点指标数据
        Map<String, String> tags = new ArrayMap<>();
        // The key is validated after trimming, but the untrimmed value is what goes into the tag.
        if (key != null && MapUtils.isValidKey(key.trim())) {
            tags.put("mapKey", key);
        }
        Map<String, Float> values = new ArrayMap<>();
        values.put("MTMapUploadFlow", (float) requestFlow);
        values.put("MTMapDownloadFlow", (float) responseFlow);
        MapStatsUtils.reportMetrics(tags, values);

        // Truncation happens after the metrics are reported, so the metric tag keeps the full key
        // and only the collector title uses the first 8 characters.
        if (key != null && key.length() > 8) {
            key = key.substring(0, 8);
        }

        // For "/v1/outlineConfig" the split gives ["", "v1", "outlineConfig"] and action becomes
        // "outlineConfig"; a path of "/" splits to an empty array, which the length check guards.
        String[] host = uri.getPath().split("/");
        String action = "";
        if (host.length > 0) {
            action = host[host.length - 1];
        }
        String ef = uri.getQueryParameter("");

        String title = String.format("",
                (TextUtils.isEmpty(action) ? "" : action),
                TextUtils.isEmpty(key) ? "" : key,
                (TextUtils.isEmpty(ef) ? "" : ef)
        );
        StatsCollector.getInstance().addFlow(title, requestFlow, responseFlow);
    }
}
