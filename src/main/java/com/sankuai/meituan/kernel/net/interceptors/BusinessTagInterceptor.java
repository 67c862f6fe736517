package com.sankuai.meituan.kernel.net.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tags each request with the name of the client it went through ("okhttp", "Custom"...), for
 * monitoring.
 */
public class BusinessTagInterceptor implements Interceptor {
    private final String tag;

    public BusinessTagInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.tag(String.class) == null) {
            request = request.newBuilder().tag(String.class, tag).build();
        }
        return chain.proceed(request);
    }
}
