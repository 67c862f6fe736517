/*
 * Lazily builds one shared Retrofit instance with a fixed base URL, the call factory from
 * CallFactoryHolder and a Gson converter.
 */
package com.dianping.titans.shark;

import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.gson.GsonConverterFactory;

public final class RetrofitClient {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built client to
     * other threads.
     */
    private static volatile RetrofitClient instance;
    private Retrofit retrofit;

    private RetrofitClient() {
        Retrofit.Builder b = new Retrofit.Builder()
                .baseUrl("http://webhost.example")
                .callFactory(CallFactoryHolder.getProvider().getCallFactory())
                .addConverterFactory(GsonConverterFactory.create());
        retrofit = b.build();
    }

    public static RetrofitClient getInstance() {
        // The second null check inside the lock stops two racing threads from each building a
        // client.
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }

        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
