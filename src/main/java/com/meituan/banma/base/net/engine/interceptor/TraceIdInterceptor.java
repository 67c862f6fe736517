/*
 * Adds an M-TraceId header with a freshly generated id to a rebuilt copy of every request before
 * proceeding; CipLogInterceptor and LoggingInterceptor read this header to tag their log entries.
 */
package com.meituan.banma.base.net.engine.interceptor;

import com.meituan.banma.base.common.utils.UuidUtil;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;

public class TraceIdInterceptor implements Interceptor2 {
    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.addHeader("M-TraceId", UuidUtil.generateId());
        return chain.proceed(requestBuilder.build());
    }
}
