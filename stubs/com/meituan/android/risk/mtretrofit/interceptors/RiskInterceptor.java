package com.meituan.android.risk.mtretrofit.interceptors;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the risk-control SDK's OkHttp interceptor. The risk-control service is a host that
 * does not run here, so requests pass through unchanged.
 */
public class RiskInterceptor implements Interceptor {
    public RiskInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
