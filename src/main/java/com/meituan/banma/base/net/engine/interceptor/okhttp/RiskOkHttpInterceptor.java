/*
 * Runs the inherited RiskInterceptor logic only for requests whose full URL the given UrlMatcher
 * accepts; all other requests proceed down the chain directly without it.
 */
package com.meituan.banma.base.net.engine.interceptor.okhttp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.banma.base.net.engine.interceptor.UrlMatcher;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RiskOkHttpInterceptor extends com.meituan.android.risk.mtretrofit.interceptors.RiskInterceptor {
    private final UrlMatcher urlFilter;

    public RiskOkHttpInterceptor(@NonNull Context context, @NonNull UrlMatcher urlFilter) {
        super(context);
        this.urlFilter = urlFilter;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The matcher receives the complete URL string from HttpUrl.toString, including any query.
        if (!this.urlFilter.matches(request.url().toString())) {
            return chain.proceed(request);
        }
        return super.intercept(chain);
    }
}
