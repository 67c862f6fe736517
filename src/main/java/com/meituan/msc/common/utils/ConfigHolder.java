package com.meituan.msc.common.utils;

import com.meituan.msc.modules.update.UpdateManager2;
import com.sankuai.meituan.retrofit2.client.factory.ClientConfig;

/**
 * Settings of MSC's two shared HTTP clients, and the mini-program whose packages were loaded
 * last (its appId and version go out as request headers of the primary client).
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private volatile String appId;
    private volatile String appVersion;

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public ClientConfig getPrimaryClientConfig() {
        return new ClientConfig.Builder()
                .connectTimeout(15_000)
                .readTimeout(15_000)
                .writeTimeout(15_000)
                .addInterceptor(NetworkInterceptors.PageConfig.getInterceptor())
                .addInterceptor(new okhttp3.Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                        okhttp3.Request.Builder builder = chain.request().newBuilder();
                        if (appId != null) {
                            builder.header("mscAppId", appId);
                        }
                        if (appVersion != null) {
                            builder.header("mscAppVersion", appVersion);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
    }

    /**
     * The fallback client carries no headers of its own and waits longer.
     */
    public ClientConfig getFallbackClientConfig() {
        return new ClientConfig.Builder()
                .connectTimeout(30_000)
                .readTimeout(30_000)
                .writeTimeout(30_000)
                .build();
    }

    public void update(UpdateManager2 app) {
        if (app == null) {
            return;
        }
        appId = app.getAppId();
        appVersion = app.getAppVersion();
    }
}
