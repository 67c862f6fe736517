package com.sankuai.meituan.kernel.net.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Only GET answers may be cached: other methods are sent with Cache-Control: no-store.
 */
public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!"GET".equals(request.method()) && request.header("Cache-Control") == null) {
            request = request.newBuilder().header("Cache-Control", "no-store").build();
        }
        return chain.proceed(request);
    }
}
