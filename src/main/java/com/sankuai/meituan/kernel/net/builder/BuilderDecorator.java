package com.sankuai.meituan.kernel.net.builder;

import android.app.Application;

import com.sankuai.meituan.kernel.net.tunnel.InterceptorHolder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Puts the tunnel interceptor, when one is set, at the end of a client's chain.
 */
public final class BuilderDecorator {
    private BuilderDecorator() {
    }

    public static OkHttpClient.Builder decorate(OkHttpClient.Builder builder, Application application) {
        Interceptor tunnel = InterceptorHolder.getInterceptor();
        if (tunnel != null) {
            builder.addInterceptor(tunnel);
        }
        return builder;
    }
}
