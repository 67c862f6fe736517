/*
 * Wraps a lazily created, process-wide Retrofit service for fetching A/B strategies. The
 * constructor builds the service once, and fetchStrategies then picks one of two endpoints from a
 * runtime switch. It returns an unstarted Call, or null when no service could be built.
 */
package com.sankuai.meituan.abtestv2;

import com.sankuai.meituan.abtestv2.util.AbTestSwitches;
import com.sankuai.meituan.abtestv2.mode.ABTestResponseBody;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

class ABTestApiClient {
    private static volatile ABTestApiClient instance = null;
    private ABTestService service;

    private ABTestApiClient(RawCall.Factory callFactory) {
        Retrofit retrofit = null;
        try {
            // The system property "abtest.base.url" points the client at another A/B service.
            retrofit = RetrofitFactory.createRetrofit(callFactory, System.getProperty("abtest.base.url", "https://api.example/abtest/"), null);
        } catch (NullPointerException e) {
            throw new NullPointerException(e.getMessage());
        }
        if (retrofit != null) {
            service = retrofit.create(ABTestService.class);
        }
    }

    /**
     * Double-checked locking on a volatile field. The callFactory argument only matters on the
     * first call; arguments passed on later calls are ignored.
     */
    public static ABTestApiClient getInstance(RawCall.Factory callFactory) {
        if (instance == null) {
            synchronized (ABTestApiClient.class) {
                if (instance == null) {
                    instance = new ABTestApiClient(callFactory);
                }

            }
        }
        return instance;
    }

    /**
     * Both endpoints send the platform "android". The useArena endpoint takes a fixed false flag
     * in place of appVersion. Callers get null when the constructor could not create a service.
     */
    public Call<ABTestResponseBody> fetchStrategies(String userid, String unionid, String requestData, String token, String appVersion) {
        if (service != null) {
            if (AbTestSwitches.useArena()) {
                return service.getStrategiesFromArena("android", userid, requestData, unionid, token, false);
            } else {
                return service.getStrategiesByClient("android", userid, requestData, unionid, token, appVersion);
            }
        } else {
            return null;
        }
    }

}
