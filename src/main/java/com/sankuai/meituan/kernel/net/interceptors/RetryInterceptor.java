package com.sankuai.meituan.kernel.net.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tries a GET or HEAD once more when it fails with an I/O error; other methods are not repeated.
 */
public class RetryInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            boolean idempotent = "GET".equals(request.method()) || "HEAD".equals(request.method());
            if (!idempotent || chain.call().isCanceled()) {
                throw e;
            }
            return chain.proceed(request);
        }
    }
}
