package com.meituan.android.singleton;

import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetInjector;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

/**
 * Replacement for the app-singleton library's call-factory holder: the app's default call factory
 * ("api" client of the net factory set at start) and factories built for an injector.
 */
public final class CallFactorySingleton {
    private static volatile INetFactory netFactory;
    private static volatile RawCall.Factory current;

    private CallFactorySingleton() {
    }

    public static void init(INetFactory factory) {
        netFactory = factory;
        current = null;
    }

    public static RawCall.Factory getCurrent() {
        INetFactory factory = netFactory;
        if (current == null && factory != null) {
            current = factory.createRequestByUrl("api");
        }
        return current;
    }

    public static RawCall.Factory create(NetInjector injector) {
        INetFactory factory = netFactory;
        if (factory != null) {
            return factory.createRequest(injector);
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        injector.inject(builder);
        return OkHttp3CallFactory.create(builder.build());
    }
}
