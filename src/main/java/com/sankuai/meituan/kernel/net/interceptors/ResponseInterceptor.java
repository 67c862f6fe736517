/*
 * Keeps, from each response's Date header, how far the server clock runs ahead of the device, in
 * one value shared by all instances that the latest response overwrites.
 */
package com.sankuai.meituan.kernel.net.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the server's clock offset from each response's Date header.
 */
public class ResponseInterceptor implements Interceptor {
    private static volatile long serverTimeOffset;

    public static long serverTimeOffset() {
        return serverTimeOffset;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        java.util.Date date = response.headers().getDate("Date");
        if (date != null) {
            // Example: a Date worth 1,000,005,000 ms and a local receive time of 1,000,000,000 ms
            // give +5000. A response with no Date header keeps the previous value.
            serverTimeOffset = date.getTime() - response.receivedResponseAtMillis();
        }
        return response;
    }
}
