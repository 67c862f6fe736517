/*
 * Builds Retrofit instances with a given base URL. It falls back to a shared default call factory
 * and a default Gson converter when those arguments are null.
 */
package com.sankuai.meituan.abtestv2;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.defaults.DefaultCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.gson.GsonConverterFactory;

class RetrofitFactory {

    private static volatile RawCall.Factory callFactory;

    static Retrofit createRetrofit(RawCall.Factory callFactory, String theBaseUrl, Gson gson)
            throws NullPointerException {
        return new Retrofit.Builder()
                .baseUrl(theBaseUrl)
                .callFactory(callFactory == null ? defaultCallFactory() : callFactory)
                .addConverterFactory(gson == null ? GsonConverterFactory.create() : GsonConverterFactory.createWithGson(gson))
                .build();
    }

    /**
     * Creates the default factory once per process and reuses it for every later Retrofit built
     * without one.
     */
    private static RawCall.Factory defaultCallFactory() {
        if (callFactory == null) {
            synchronized (RetrofitFactory.class){
                if (callFactory == null) {
                    callFactory = DefaultCallFactory.create();
                }
            }
        }

        return callFactory;
    }
}
