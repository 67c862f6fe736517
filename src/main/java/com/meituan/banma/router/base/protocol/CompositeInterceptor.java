/*
 * Combines several ProtocolInterceptors into one and runs them in insertion order through
 * InterceptorChain. The first rejection ends the run and its code reaches the caller. The caller's
 * onContinue fires only after every member continues, and at once if there are no members.
 */
package com.meituan.banma.router.base.protocol;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Map;

public class CompositeInterceptor implements ProtocolInterceptor {

    private final ArrayList<ProtocolInterceptor> interceptors = new ArrayList<>();
    private final ChainInterceptorRunner chain = new ChainInterceptorRunner();

    public void addInterceptor(@NonNull ProtocolInterceptor interceptor) {
        // A null interceptor is dropped here, so the chain never receives one.
        if (null != interceptor) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public void intercept(int pageType, ProtocolDataBean<Map<String, String>> bean, InterceptorCallback callback) {
        // A fresh iterator on each call lets the single runner serve repeated intercept calls.
        chain.proceed(interceptors.iterator(), pageType,bean,callback);
    }

    public static class ChainInterceptorRunner extends InterceptorChain<ProtocolInterceptor> {

        @Override
        protected void intercept(@NonNull ProtocolInterceptor interceptor, @NonNull int pageType,
                                 @NonNull ProtocolDataBean<Map<String, String>> bean, @NonNull InterceptorCallback callback) {
            if (com.sankuai.waimai.router.d.d.b()) {
                com.sankuai.waimai.router.d.d.a("    %s: intercept route, request = %s",
                        interceptor.getClass().getSimpleName(), pageType+bean.toString());
            }
            interceptor.intercept(pageType, bean, callback);
        }

    }
}
