package com.meituan.android.callfactory;

import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/**
 * Replacement for the call-factory provider library: a call factory by name, the one registered
 * in the ServiceLoader under RawCall.Factory with that key, else the plain OkHttp factory
 * ("urlconnection" gives the HttpURLConnection one).
 */
public final class CallFactoryProvider {
    private CallFactoryProvider() {
    }

    public static RawCall.Factory getCallFactory(String name) {
        List<RawCall.Factory> registered = ServiceLoader.getServices(RawCall.Factory.class, name);
        if (registered != null && !registered.isEmpty()) {
            return registered.get(0);
        }
        if ("urlconnection".equals(name)) {
            return UrlConnectionCallFactory.create();
        }
        return OkHttp3CallFactory.create();
    }
}
