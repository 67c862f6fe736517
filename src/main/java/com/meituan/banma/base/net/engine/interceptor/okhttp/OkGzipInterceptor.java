package com.meituan.banma.base.net.engine.interceptor.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;
import okio.GzipSource;
import okio.Okio;

/**
 * OkHttp counterpart of the CIP GzipInterceptor: asks for gzip on every call and unpacks a
 * successful gzip response, so later interceptors and converters see plain bytes.
 */
public class OkGzipInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder().header("Accept-Encoding", "gzip").build();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null || !"gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            return response;
        }
        GzipSource source = new GzipSource(body.source());
        String contentType = response.header("Content-Type");
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(new RealResponseBody(contentType, -1L, Okio.buffer(source)))
                .build();
    }
}
