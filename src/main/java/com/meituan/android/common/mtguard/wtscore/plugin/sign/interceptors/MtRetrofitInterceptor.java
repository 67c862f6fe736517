/*
 * Signs requests in the Interceptor2 chain. The body is written into memory as bytes, and those
 * bytes go to CandyUtils.candyProcessorOther with the URL, method, User-Agent and Content-Type.
 * Each header that call returns is added through a new builder, and the chain proceeds with the
 * rebuilt request. A failure in the signing call sends the original request instead.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;

import com.meituan.android.common.candy.BaseCandyInterceptor;
import com.meituan.android.common.candy.CandyUtils;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Retrofit (fork) interceptor that signs each request the way CandyUtils does: the headers
 * "X-Sign-Time" and "X-Sign" are added; a request whose URL is not a valid URI goes out unsigned.
 */
public class MtRetrofitInterceptor extends BaseCandyInterceptor implements Interceptor2 {
    private final Context context;

    public MtRetrofitInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();
        byte[] body = null;
        if (request.body() != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is serialized only to compute the signature; the request proceeds with its
            // own body object.
            request.body().writeTo(out);
            body = out.toByteArray();
        }
        Map<String, String> headers = new HashMap<>();
        try {
            CandyUtils.candyProcessorOther(context, new URI(request.url()), body, request.header("User-Agent"),
                    request.header("Content-Type"), headers, request.method(), null);
        } catch (Exception e) {
            // Any exception from the URI parse or from signing sends the original request without
            // signing headers. An IOException from writing the body above is not caught here and
            // leaves intercept.
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
