/*
 * Terminal link of the chain: performs the actual request through RequestFactory using the
 * settings at its position, and does not call proceed. The factory result is copied into a fresh
 * Response, with an info code derived from the original url's scheme and multi-valued headers
 * reduced to their first values.
 */
package com.sankuai.xm.network.channel.impl;

import android.text.TextUtils;

import com.sankuai.xm.network.channel.RequestSettings;
import com.sankuai.xm.network.channel.Response;
import com.sankuai.xm.network.core.RequestFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(InterceptorChain chain) throws Exception {

        RequestSettings settings = chain.getSettings();
        RequestFactory.Result result = null;

        // Timeouts are narrowed from long to int by cast, so a value above Integer.MAX_VALUE would
        // wrap.
        int readTimeout = (int) settings.getReadTimeout();
        int connectTimeout = (int) settings.getConnectTimeout();
        String url = settings.getUrl();

        Map<String, String> headers = settings.getHeaders();

        // 指定了替换地址时改用该地址，并附加额外的头
        if (!TextUtils.isEmpty(settings.getHostOverride())) {
            url = settings.getHostOverride();
            // A null header map is replaced so extra params can be merged; when headers is
            // non-null, the extra params are written into the caller's own map.
            if (headers == null) {
                headers = new HashMap<>();
            }
            if (settings.getExtraParams() != null) {
                headers.putAll(settings.getExtraParams());
            }
        }
        // Both POST forms send an empty string when the body is null.
        switch (settings.getType()) {
            case 0:
                result = RequestFactory.get(url, headers, readTimeout, connectTimeout);
                break;
            case 1:
                result = RequestFactory.post(url, settings.getBody() == null ? "" : settings.getBody(), headers, readTimeout, connectTimeout);
                break;
            case 2:
                result = RequestFactory.postJson(url, settings.getBody() == null ? "" : settings.getBody(), headers, readTimeout, connectTimeout);
                break;
            case 3:
                result = RequestFactory.getJson(url, headers, readTimeout, connectTimeout);
                break;
            default:
                break;
        }

        Response response = new Response();
        response.setStatusCode(result.getStatusCode());
        response.setContent(result.getContent());
        response.setRedirectUrl(result.getRedirectUrl());
        response.setDuration(result.getDuration());

        int infoCode = 0;
        if (!TextUtils.isEmpty(settings.getUrl()) && settings.getUrl().startsWith("https://")) {
            infoCode = 8;
        } else if (!TextUtils.isEmpty(settings.getUrl()) && settings.getUrl().startsWith("http://")) {
            // reserved for http
            infoCode = 0;
        }
        response.setErrorCode(infoCode);

        // 每个头只取第一个值
        if (result.getHeaders() != null) {
            Map<String, String> singleHeaders = new HashMap<>();

            for (Map.Entry<String, List<String>> m : result.getHeaders().entrySet()) {
                // Names whose value list is null or empty are dropped; e.g. {A:[x,y], B:[]}
                // becomes {A:x}. When the result has no headers at all, the response headers stay
                // unset.
                if (m.getValue() != null && !m.getValue().isEmpty()) {
                    singleHeaders.put(m.getKey(), m.getValue().get(0));
                }
            }

            response.setHeaders(singleHeaders);
        }

        return response;
    }
}
