/*
 * Builds a Retrofit client for a given base URL, sharing one Gson converter from GsonProvider
 * across clients and taking the call factory registered under "defaultokhttp".
 */
package com.sankuai.meituan.android.knb.http;

import com.meituan.android.callfactory.CallFactoryProvider;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.gson.GsonConverterFactory;

public final class RetrofitFactory {

    private static GsonConverterFactory converterFactory;

    public static Retrofit create(String baseUrl) {

        // The converter is created on the first create call and reused afterwards, while each call
        // still returns a new Retrofit.
        if (converterFactory == null) {
            converterFactory = GsonConverterFactory.createWithGson(GsonProvider.getInstance().getGson());
        }

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(CallFactoryProvider.getCallFactory("defaultokhttp"))
                .addConverterFactory(converterFactory)
                .build();
    }
}
