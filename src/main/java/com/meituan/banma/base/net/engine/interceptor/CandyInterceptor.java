/*
 * Rewrites requests whose URL the given matcher accepts: the URL, user agent, content type and,
 * for POST and other non-GET methods, the body bytes go to a CandyUtils processor chosen by HTTP
 * method. The processor returns a URI, and the request is then sent to that URI with any headers
 * the processor placed in reqHeaders. Requests the matcher rejects pass through untouched. If the
 * URL cannot be parsed as a URI, or the processor returns null, the request proceeds with its
 * original URL and headers.
 */
package com.meituan.banma.base.net.engine.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.candy.CandyUtils;
import com.meituan.banma.base.common.log.Logger;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class CandyInterceptor implements Interceptor2 {

    private final Context context;
    private final UrlMatcher urlMatcher;

    public CandyInterceptor(Context context, UrlMatcher urlMatcher) {
        this.context = context;
        this.urlMatcher = urlMatcher;
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String url = originalRequest.url();

        if (!urlMatcher.matches(url)) {
            return chain.proceed(originalRequest);
        }
        URI uri = null;
        byte[] byteBody;
        // reqHeaders starts empty and only gains entries from the processors. respHeaders receives
        // a copy of the request's own headers and is passed to the POST and non-GET processors,
        // but not to the GET one.
        Map<String, String> reqHeaders = new HashMap<>();
        Map<String, String> respHeaders = new HashMap<>();
        String userAgent = originalRequest.header("User-Agent");
        String contentType = "";
        try {
            RequestBody requestBodyTmp = originalRequest.body();
            // The body's own content type wins. The Content-Type header is used only when the body
            // has none, and contentType ends up null if neither is present.
            if (requestBodyTmp != null && requestBodyTmp.contentType() != null) {
                contentType = requestBodyTmp.contentType();
            }
            if (TextUtils.isEmpty(contentType)) {
                contentType = originalRequest.header("Content-Type");
            }
            copyHeaders(respHeaders, originalRequest);

            if (originalRequest.method().equalsIgnoreCase("post")) {
                // The whole POST body is buffered in memory for the processor, and a POST without
                // a body is passed as an empty array rather than null.
                try (ByteArrayOutputStream buff = new ByteArrayOutputStream()) {
                    if (requestBodyTmp != null) {
                        requestBodyTmp.writeTo(buff);
                    }
                    byteBody = buff.toByteArray();
                    uri = CandyUtils.candyProcessorPost(context, new URI(url), byteBody, userAgent, contentType, reqHeaders, respHeaders);
                    originalRequest = originalRequest.newBuilder().build();
                }
            } else if (originalRequest.method().equalsIgnoreCase("get")) {
                uri = CandyUtils.candyProcessorGet(context, new URI(url), userAgent, contentType, reqHeaders);
            } else {
                byteBody = null;
                RequestBody bodyTmp = originalRequest.body();
                if (bodyTmp != null) {
                    // Only a body with a known positive length is read. A zero or unknown (-1)
                    // length leaves byteBody null for the processor.
                    long length = bodyTmp.contentLength();
                    if (length > 0) {
                        try (ByteArrayOutputStream buff = new ByteArrayOutputStream()) {
                            originalRequest.body().writeTo(buff);
                            byteBody = buff.toByteArray();
                        }
                    }
                }
                uri = CandyUtils.candyProcessorOther(
                        context,
                        new URI(url),
                        byteBody,
                        userAgent,
                        contentType,
                        reqHeaders,
                        originalRequest.method(),
                        respHeaders);
            }
        } catch (URISyntaxException e) {
            // A malformed URL is only logged, so uri stays null and the request below is sent
            // unchanged.
            Logger.info("MtRetrofitCandyInterceptor", e);
        }
        if (uri != null) {
            Request.Builder builder = originalRequest.newBuilder().url(uri.toASCIIString());
            for (Map.Entry<String, String> entry : reqHeaders.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            originalRequest = builder.build();
        }

        return chain.proceed(originalRequest);
    }

    /**
     * Copies each request header into the map by index. For a repeated header name, only the last
     * value survives because later puts overwrite earlier ones.
     */
    private void copyHeaders(Map<String, String> reqHeaders, Request originalRequest) {
        int length = originalRequest.headers().size();
        for (int i = 0; i < length; i++) {
            reqHeaders.put(originalRequest.headers().get(i).name(), originalRequest.headers().get(i).value());
        }
    }

    public interface UrlMatcher {
        boolean matches(String url);
    }
}
