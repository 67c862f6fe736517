package com.meituan.android.common.locate.remote;

import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.Retrofit;

/**
 * Retrofit instances of the SDK's services over the network library. The map-matching service's
 * address is the system property "locate.roadmatch.url"; without it there is none and callers
 * use their own client.
 */
public class MtRetrofitFactory {

    private static volatile Retrofit roadMatchRetrofit;

    public static Retrofit getRoadMatchRetrofit() {
        String baseUrl = System.getProperty("locate.roadmatch.url");
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (roadMatchRetrofit == null || !baseUrl.equals(roadMatchRetrofit.baseUrl())) {
            roadMatchRetrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
        }
        return roadMatchRetrofit;
    }
}
