/*
 * Supplies the raw call factory for network requests: the current singleton factory when one
 * exists, otherwise a new one whose OkHttp client allows up to 60 seconds each to connect, write
 * and read.
 */
package com.sankuai.android.share.helper;

import android.support.annotation.NonNull;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.kernel.net.NetInjector;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RetrofitClients {
    public static RawCall.Factory getClient() {
        if (CallFactorySingleton.getCurrent() != null) {
            return CallFactorySingleton.getCurrent();
        }
        return CallFactorySingleton.create(new NetInjector() {
            @Override
            public void inject(@NonNull OkHttpClient.Builder builder) {
                builder.connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS);
            }
        });
    }
}
