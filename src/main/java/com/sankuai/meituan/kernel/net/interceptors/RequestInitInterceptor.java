package com.sankuai.meituan.kernel.net.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stamps each request with the time it entered the client (a RequestStart tag), so later
 * interceptors measure the whole call, retries included.
 */
public class RequestInitInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.tag(RequestStart.class) == null) {
            request = request.newBuilder().tag(RequestStart.class, new RequestStart(System.currentTimeMillis())).build();
        }
        return chain.proceed(request);
    }

    public static final class RequestStart {
        public final long time;

        RequestStart(long time) {
            this.time = time;
        }
    }
}
