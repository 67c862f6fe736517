package com.sankuai.meituan.retrofit2.callfactory.nvnetwork;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

/**
 * Sends requests through the NV network service while enabled, else through the OkHttp client.
 */
public class NvRetrofitClientFactory implements RawCall.Factory {
    private final OkHttp3CallFactory okHttpFactory;
    private final NVNetworkCallFactory nvFactory;
    private volatile boolean enabled;

    protected NvRetrofitClientFactory(OkHttpClient client, NVNetworkService service) {
        this.okHttpFactory = OkHttp3CallFactory.create(client);
        this.nvFactory = NVNetworkCallFactory.create(service);
    }

    public static NvRetrofitClientFactory create(OkHttpClient client, NVNetworkService service) {
        return new NvRetrofitClientFactory(client, service);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public RawCall get(Request request) {
        return enabled ? nvFactory.get(request) : okHttpFactory.get(request);
    }
}
