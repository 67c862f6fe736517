/*
 * API interceptor that gives each EngineAware API implementation the engine supplied at
 * construction before the call proceeds down the chain. Dev hooks wrap this step: one sees the
 * chain first, and the value returned by the other becomes the response.
 */
package com.meituan.msc.modules.api.msi.interceptors;

import com.meituan.msc.dev.aop.InterceptorHookAop;
import com.meituan.msc.modules.api.msi.EngineAware;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.MsiException;
import com.meituan.msi.interceptor.ApiInterceptor;

/**
 * Api调用以及Engine的桥梁
 */
public class EngineInterceptor implements ApiInterceptor {

    private MSCEngine engine;

    public EngineInterceptor(MSCEngine engine) {
        this.engine = engine;
    }

    @Override
    public ApiResponse<?> intercept(ApiInterceptor.Chain chain) throws MsiException {
        InterceptorHookAop.beforeIntercept(this,chain);
        final ApiRequest<?> request = chain.request();
        // The engine is set on every matching request, not once, so the implementation always
        // holds this interceptor's engine when it runs.
        if (request.getApiImpl() instanceof EngineAware) {
            ((EngineAware) request.getApiImpl()).setEngine(this.engine);
        }
        return InterceptorHookAop.afterIntercept(chain.proceed(request),this,chain);
    }

    @Override
    public int getPriority() {
        return 50;
    }
}
