/*
 * Fetches the environment list, and one environment's URL list, from a service whose base URL
 * comes from the oneclick.base.url system property, with Gson parsing the JSON into raw Maps. Each
 * fetch builds a fresh Retrofit, wraps the service call in a supplier, and hands it to CallRunner
 * so the call is created on a background thread. Successful bodies are stored in the static
 * envList or envUrlList fields before the listener is told. Failures call onError, while
 * unsuccessful or empty responses notify nobody.
 */
package com.sankuai.meituan.switchtestenv;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.Map;

class DevOnekeySwitchTestEnvRetrofit {
    // 1. the api, use Map to receive, and let gson do the parsing job
    private interface DevOnekeySwitchTestEnvService {
        @GET("api/env/list") Call<Map> getDevOnekeySwitchTestEnvList();
        @GET("api/env/get") Call<Map> getDevOnekeySwitchTestEnvUrlList(@Query("envId") int envId);
    }

    // 2. build retrofit
    private static final class RetrofitBuilder {
        // may throw NullPointerException
        static Retrofit create(String endpoint) throws NullPointerException {
            // Uses the URL-connection call factory and the Gson converter, so a JSON object body
            // arrives as a Map.
            return new Retrofit.Builder()
                                 .baseUrl(endpoint)
                                 .callFactory(UrlConnectionCallFactory.create())
                                 .addConverterFactory(GsonConverterFactory.create())
                                 .build();
        }

    }

    // 3. fetch the envList and envUrlLists through retrofit with gson parsing
    interface EnvListListener {
        void onSuccess(Map envList);
        void onError();
    }
    static void fetchEnvList(final EnvListListener listener) {
        // Setting the property overrides the built-in test host; the value is read anew on every
        // fetch.
        final String endpoint = System.getProperty("oneclick.base.url", "http://oneclick.test.example");
        Retrofit retrofit;
        try {
            retrofit = RetrofitBuilder.create(endpoint);
        } catch(NullPointerException e) {
            // Rethrows as a new NullPointerException carrying only the original message, so the
            // caller sees the failure synchronously and no request starts.
            throw new NullPointerException(e.getMessage());
        }
        if (null == retrofit) {
            return;
        }
        final DevOnekeySwitchTestEnvService service = retrofit.create(DevOnekeySwitchTestEnvService.class);
        // The supplier defers creating the Call until CallRunner's background thread runs it.
        CallRunner.CallSupplier<Map> callSupplier = new CallRunner.CallSupplier<Map>() {
            @Override
            public Call<Map> createCall() {
                return service.getDevOnekeySwitchTestEnvList();
            }
        };
        CallRunner.enqueueCall(callSupplier, new EnvListCallback(listener));
    }
    private static final class EnvListCallback implements Callback<Map> {
        final EnvListListener listener;
        EnvListCallback(EnvListListener listener) {
            this.listener = listener;
        }
        @Override
        public void onResponse(Call<Map> call, Response<Map> response){
            // An unsuccessful status or a null body returns here without calling the listener, so
            // neither onSuccess nor onError fires.
            if (null == response || !response.isSuccessful() || null == response.body()){
                return;
            }
            // Stores the body in the shared static before notifying, so envList holds the latest
            // successful list even when there is no listener; a later response overwrites it.
            DevOnekeySwitchTestEnvRetrofit.envList = response.body();
            if(null != this.listener) {
                listener.onSuccess(DevOnekeySwitchTestEnvRetrofit.envList);
            }
        }
        @Override
        public void onFailure(Call<Map> call, Throwable throwable) {
            if (null != this.listener) {
                listener.onError();
            }
        }
    };
    interface EnvUrlListener {
        void onSuccess(Map urlList, int envId);
        void onError(int envId);
    }
    static void fetchEnvUrlList(final int envId, final EnvUrlListener listener) {
        final String endpoint = System.getProperty("oneclick.base.url", "http://oneclick.test.example");
        Retrofit retrofit;
        try {
            retrofit = RetrofitBuilder.create(endpoint);
        } catch(NullPointerException e) {
            throw new NullPointerException(e.getMessage());
        }
        if (null == retrofit) {
            return;
        }
        final DevOnekeySwitchTestEnvService service = retrofit.create(DevOnekeySwitchTestEnvService.class);
        CallRunner.CallSupplier<Map> callSupplier = new CallRunner.CallSupplier<Map>() {
            @Override
            public Call<Map> createCall() {
                // envId is captured from the enclosing final parameter and sent as the envId query
                // value, for example api/env/get?envId=3.
                return service.getDevOnekeySwitchTestEnvUrlList(envId);
            }
        };
        // The callback keeps envId so that both success and error report which environment they
        // answer.
        CallRunner.enqueueCall(callSupplier, new EnvUrlCallback(listener, envId));
    }
    private static final class EnvUrlCallback implements Callback<Map> {
        final EnvUrlListener listener;
        final int envId;
        EnvUrlCallback(EnvUrlListener listener, int envId) {
            this.listener = listener;
            this.envId = envId;
        }
        @Override
        public void onResponse(Call<Map> call, Response<Map> response){
            if (null == response || !response.isSuccessful() || null == response.body()){
                return;
            }
            // Same rule as the list callback: only successful non-null bodies reach envUrlList,
            // and each one replaces the previous environment's URLs.
            DevOnekeySwitchTestEnvRetrofit.envUrlList = response.body();
            if (null != this.listener) {
                listener.onSuccess(DevOnekeySwitchTestEnvRetrofit.envUrlList, envId);
            }
        }
        @Override
        public void onFailure(Call<Map> call, Throwable throwable) {
            if (null != this.listener) {
                this.listener.onError(envId);
            }
        }
    }

    // 4. data storage
    static Map envList = null;
    /**
     * Both fields are written only from the response callbacks and stay null until the first
     * successful response.
     */
    static Map envUrlList = null;
}
