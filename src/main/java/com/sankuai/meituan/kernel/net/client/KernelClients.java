package com.sankuai.meituan.kernel.net.client;

import com.sankuai.meituan.kernel.net.NetInjector;

import okhttp3.OkHttpClient;

/**
 * Entry to the kernel's OkHttp clients for the net factory.
 */
public final class KernelClients {
    private KernelClients() {
    }

    public static OkHttpClient clientFor(String key) {
        return PageViewHost.clientFor(key);
    }

    public static OkHttpClient clientFor(NetInjector injector) {
        return PageViewHost.clientFor(injector);
    }
}
