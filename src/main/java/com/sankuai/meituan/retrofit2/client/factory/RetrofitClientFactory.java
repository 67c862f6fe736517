/*
 * Turns a ClientConfig into a newly built OkHttp client and wraps it in the OkHttp call factory;
 * each call builds a fresh client rather than reusing the shared default one.
 */
package com.sankuai.meituan.retrofit2.client.factory;

import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds an OkHttp call factory from a ClientConfig; a null config gives OkHttp's defaults.
 */
public class RetrofitClientFactory {

    private RetrofitClientFactory() {
    }

    public static RawCall.Factory create(ClientConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config != null) {
            // Only positive timeouts are applied; e.g. connect 0 with read 10000 keeps OkHttp's
            // default connect timeout and sets a 10 s read timeout.
            if (config.getConnectTimeout() > 0) {
                builder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
            }
            if (config.getReadTimeout() > 0) {
                builder.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS);
            }
            if (config.getWriteTimeout() > 0) {
                builder.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
            }
            // Interceptors are added in the config's order.
            for (Interceptor interceptor : config.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }
        return com.sankuai.meituan.retrofit2.callfactory.okhttp.RetrofitClientFactory.create(builder.build());
    }
}
