/*
 * Exposes the OkHttp 3 call factory under this package, built over a client the caller supplies.
 */
package com.sankuai.meituan.retrofit2.callfactory.okhttp;

import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;

import okhttp3.OkHttpClient;

/**
 * Call factory over a caller-built OkHttp client.
 */
public class RetrofitClientFactory extends OkHttp3CallFactory {
    protected RetrofitClientFactory(OkHttpClient client) {
        super(client);
    }

    /**
     * A null client throws NullPointerException in the parent constructor.
     */
    public static RetrofitClientFactory create(OkHttpClient client) {
        return new RetrofitClientFactory(client);
    }
}
