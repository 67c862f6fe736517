/*
 * Network hooks for mocking. When check-update mocking is on, interceptors are appended to
 * Retrofit's static default list by reflection and the original method is skipped. In
 * performance-test mode, each raw call is routed through NetworkMockManager and timed as a
 * network_request span. A per-thread record of in-flight calls stops the mock path from
 * re-entering itself when the same call is executed again.
 */
package com.meituan.msc.dev.aop;

import android.support.annotation.Nullable;

import com.meituan.msc.dev.networkmock.NetworkMockManager;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.dev.performance.checkupdatemock.CheckUpdateMockManager;
import com.meituan.msc.dev.tools.ReflectionUtil;
import com.meituan.msc.util.perf.PerfTracer;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.waimai.manipulator.runtime.AopResult;

import java.io.IOException;
import java.util.List;
import java.util.WeakHashMap;

public class NetworkMockAop {

    /**
     * Holds the calls currently inside the mock path on this thread. WeakHashMap keys let finished
     * calls be collected, and the Void values make it act as a set.
     */
    private static final ThreadLocal<WeakHashMap<RawCall, Void>> inFlightRequests =
            new ThreadLocal<WeakHashMap<RawCall, Void>>() {
                @Nullable
                @Override
                protected WeakHashMap<RawCall, Void> initialValue() {
                    return createMap();
                }

                @Nullable
                protected WeakHashMap<RawCall, Void> createMap() {
                    return new WeakHashMap<RawCall, Void>();
                }
            };
    // region addInterceptors
    public static AopResult<Void> addInterceptors(List<Interceptor2> list) {
        if (CheckUpdateMockManager.getInstance().isEnabled()) {
            try {
                // A null target reads the static field, so the interceptors land in Retrofit's
                // shared defaults; any reflection failure becomes a RuntimeException.
                List<Interceptor2> defInterceptors = (List<Interceptor2>) ReflectionUtil.getField(Retrofit.class, null,
                        "defInterceptors");
                defInterceptors.addAll(list);
            } catch (Exception e) {
                throw new RuntimeException("Hook Retrofit#addInterceptors失败", e);
            }
            return AopResult.skip();
        }
        return AopResult.proceed();
    }
    // endregion

    // region executeWithMock
    public static RawResponse executeWithMock(RawCall call) throws IOException {
        if (!PerfSettings.isPerfTestEnabled()) {
            // 非性能测试模式
            return call.execute();
        }

        // A call already being mocked on this thread is executed directly, so a nested execute of
        // the same call does not recurse.
        if (inFlightRequests.get().containsKey(call)) {
            // 避免拦截器嵌套调用
            return call.execute();
        }

        inFlightRequests.get().put(call, null);

        long requestStart = PerfTracer.traceNanos();
        try {
            // MSC性能测试模式, 由mock管理器处理请求
            return NetworkMockManager.getInstance().intercept(call);
        } finally {
            // This runs in finally, so the span is recorded and the call unmarked even when
            // intercept throws.
            PerfTracer.completeSpanSince("network_request", requestStart)
                    .putArg("url", call.request().url());

            inFlightRequests.get().remove(call);
        }
    }
// endregion

}
