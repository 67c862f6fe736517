/*
 * Signs OkHttp 2 requests through CandyUtils.candyProcessorOther. The body is copied into an okio
 * Buffer and read out as bytes, then passed with the request URI, method, User-Agent and
 * Content-Type. Every header returned in the map is set on a rebuilt request, which then proceeds.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;

import com.meituan.android.common.candy.BaseCandyInterceptor;
import com.meituan.android.common.candy.CandyUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;

/**
 * OkHttp 2 interceptor that signs each request the way CandyUtils does: the headers
 * "X-Sign-Time" and "X-Sign" are added.
 */
public class OkCandyInterceptor extends BaseCandyInterceptor implements Interceptor {
    private final Context context;

    public OkCandyInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        byte[] body = null;
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readByteArray();
        }
        Map<String, String> headers = new HashMap<>();
        // Nothing is caught here. Any exception from request.uri(), the body copy or the signing
        // call leaves intercept, and the call fails instead of going out unsigned.
        CandyUtils.candyProcessorOther(context, request.uri(), body, request.header("User-Agent"),
                request.header("Content-Type"), headers, request.method(), null);
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header replaces an existing value of the same name instead of adding a second one.
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
