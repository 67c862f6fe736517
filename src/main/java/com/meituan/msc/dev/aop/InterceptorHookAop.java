package com.meituan.msc.dev.aop;

import com.meituan.msc.modules.api.msi.interceptors.EngineInterceptor;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.interceptor.ApiInterceptor;

/**
 * Hook points around the engine interceptor of every MSI call: before the call proceeds, and on
 * the response it returns. Without developer tooling they leave the call unchanged.
 */
public class InterceptorHookAop {

    public static void beforeIntercept(EngineInterceptor self, ApiInterceptor.Chain chain) {
    }

    public static ApiResponse<?> afterIntercept(ApiResponse<?> response, EngineInterceptor self, ApiInterceptor.Chain chain) {
        return response;
    }
}
