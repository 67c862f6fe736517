/*
 * Signs outgoing Apache HttpClient requests through CandyUtils.candyProcessorOther. process reads
 * the body only when the entity is repeatable, then passes the body with the request URI and
 * method. Every header that call puts into the map is copied onto the request. If the signing call
 * throws, for example on a request URI that new URI cannot parse, the request goes on unchanged.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;

import com.meituan.android.common.candy.BaseCandyInterceptor;
import com.meituan.android.common.candy.CandyUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Apache HttpClient interceptor that signs each request the way CandyUtils does: the headers
 * "X-Sign-Time" and "X-Sign" are added. Only a repeatable body is read for the signature.
 */
public class CandyHttpRequestInterceptor extends BaseCandyInterceptor implements HttpRequestInterceptor {
    private final Context context;

    public CandyHttpRequestInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public void process(HttpRequest request, HttpContext httpContext) throws IOException {
        byte[] body = null;
        // A non-repeatable entity is left unread, because reading it here would use up a stream
        // that is still to be sent. Such a request, like one with no entity, is signed with a null
        // body.
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null && entity.isRepeatable()) {
                body = EntityUtils.toByteArray(entity);
            }
        }
        Map<String, String> headers = new HashMap<>();
        try {
            // No User-Agent, Content-Type or existing headers are passed here; the output map
            // collects the signing headers.
            CandyUtils.candyProcessorOther(context, new URI(request.getRequestLine().getUri()), body, null, null,
                    headers, request.getRequestLine().getMethod(), null);
        } catch (Exception e) {
            return;
        }
        // setHeader replaces any header of the same name already on the request, so a repeated
        // signing overwrites rather than duplicates.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            request.setHeader(entry.getKey(), entry.getValue());
        }
    }
}
