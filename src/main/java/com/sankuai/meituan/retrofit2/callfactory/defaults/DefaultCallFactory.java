package com.sankuai.meituan.retrofit2.callfactory.defaults;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * The factory used when a caller names none: the shared OkHttp client.
 */
public final class DefaultCallFactory implements RawCall.Factory {
    private final RawCall.Factory delegate = OkHttp3CallFactory.create();

    public static DefaultCallFactory create() {
        return new DefaultCallFactory();
    }

    @Override
    public RawCall get(Request request) {
        return delegate.get(request);
    }
}
