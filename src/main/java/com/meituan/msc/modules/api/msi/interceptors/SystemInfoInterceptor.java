/*
 * Interceptor that attaches the listener given at construction to every SystemInfoApi
 * implementation before the request proceeds. Other requests pass through untouched.
 */
package com.meituan.msc.modules.api.msi.interceptors;

import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.systeminfo.SystemInfoApi;
import com.meituan.msi.bean.MsiException;
import com.meituan.msi.interceptor.ApiInterceptor;

/**
 * systemInfo监听
 */
public class SystemInfoInterceptor implements ApiInterceptor {

    private SystemInfoApi.SystemInfoListener listener;

    public SystemInfoInterceptor(SystemInfoApi.SystemInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public ApiResponse<?> intercept(ApiInterceptor.Chain chain) throws MsiException {
        ApiRequest<?> request = chain.request();
        // The listener is set on each matching request, so whichever implementation instance
        // handles the call has it in place.
        if (request.getApiImpl() instanceof SystemInfoApi) {
            ((SystemInfoApi) request.getApiImpl()).setSystemInfoListener(listener);
        }
        return chain.proceed(request);
    }

    @Override
    public int getPriority() {
        // Shares priority 50 with EngineInterceptor, so priority alone does not order the two.
        return 50;
    }
}
