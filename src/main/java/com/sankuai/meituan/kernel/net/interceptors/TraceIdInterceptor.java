package com.sankuai.meituan.kernel.net.interceptors;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gives each request a trace id (header M-TraceId) unless it already has one.
 */
public class TraceIdInterceptor implements Interceptor {
    static final String HEADER = "M-TraceId";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header(HEADER) == null) {
            request = request.newBuilder().header(HEADER, UUID.randomUUID().toString().replace("-", "")).build();
        }
        return chain.proceed(request);
    }
}
