package com.meituan.banma.base.net.engine.interceptor;

import com.meituan.banma.base.common.utils.UuidUtil;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.u;

import java.io.IOException;

public class TraceIdInterceptor implements u {
    @Override
    public com.sankuai.meituan.retrofit2.g.b_2 intercept(u.a_2 chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        // Every request gets a fresh id; CipLogInterceptor and LoggingInterceptor read this header
        // for their logs.
        requestBuilder.addHeader("M-TraceId", UuidUtil.generateId());
        return chain.a(requestBuilder.build());
    }
}
