package com.sankuai.meituan.kernel.net.interceptors;

import java.io.IOException;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the host in TLS failures, so a certificate or clock problem shows where it happened.
 */
public class SslExceptionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (SSLException e) {
            SSLException wrapped = new SSLException("SSL failure with " + chain.request().url().host() + ": " + e.getMessage(), e);
            throw wrapped;
        }
    }
}
