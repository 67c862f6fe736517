package com.meituan.msi.interceptor;

import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.MsiException;

/**
 * Wraps API calls: an interceptor may change the request, answer it itself, or proceed along the
 * chain. Interceptors with a higher priority run first.
 */
public interface ApiInterceptor {

    interface Chain {

        ApiRequest<?> request();

        ApiResponse<?> proceed(ApiRequest<?> request) throws MsiException;

        ApiContext getContext();
    }

    ApiResponse<?> intercept(Chain chain) throws MsiException;

    int getPriority();
}
