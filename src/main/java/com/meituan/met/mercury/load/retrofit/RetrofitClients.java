/*
 * Lazily creates and caches two shared call factories with double-checked locking on the class
 * monitor, using volatile fields. getClient tries sources in order: the factory from
 * ActivityUtils, then the shared NetworkClient factory only when LoadConfig.enableSharedClient is
 * set, then a fresh OkHttp-backed one. getPlainClient skips both lookups and always caches a
 * factory of its own.
 */
package com.meituan.met.mercury.load.retrofit;

import com.meituan.android.network.NetworkClient;
import com.meituan.met.mercury.load.core.ActivityUtils;
import com.meituan.met.mercury.load.core.LoadConfig;
import com.sankuai.meituan.retrofit2.callfactory.okhttp.RetrofitClientFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RetrofitClients {
    private static volatile RawCall.Factory client;
    private static volatile RawCall.Factory plainClient;

    public static RawCall.Factory getClient() {
        if (client == null) {
            synchronized (RetrofitClients.class) {
                if (client == null) {
                    client = ActivityUtils.getInstance().getCallFactory();
                }
                // Only reached with client still null when ActivityUtils returned none; the flag
                // gates reuse of the shared network stack.
                if (client == null && LoadConfig.enableSharedClient) {
                    client = NetworkClient.getCallFactory();
                }
                if (client == null) {
                    // 缺省适配
                    client = createClient();
                }
            }
        }
        return client;
    }

    public static RawCall.Factory getPlainClient() {
        if (plainClient == null) {
            synchronized (RetrofitClients.class) {
                if (plainClient == null) {
                    plainClient = createClient();
                }
            }
        }
        return plainClient;
    }

    /**
     * Builds a new factory on every call with 60-second connect and read timeouts; only the two
     * getters cache the result.
     */
    public static RawCall.Factory createClient() {
        return RetrofitClientFactory.create(new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build());
    }
}
