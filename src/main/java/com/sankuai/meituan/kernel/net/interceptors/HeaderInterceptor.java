/*
 * Adds a User-Agent header, read from ClientContext.get() on each call, to any request that has
 * none, and leaves a caller's own value in place.
 */
package com.sankuai.meituan.kernel.net.interceptors;

import com.sankuai.meituan.kernel.net.client.ClientContext;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's User-Agent unless the request sets its own.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("User-Agent") == null) {
            request = request.newBuilder().header("User-Agent", ClientContext.get().userAgent()).build();
        }
        return chain.proceed(request);
    }
}
