package com.sankuai.meituan.kernel.net;

import android.support.annotation.NonNull;

import okhttp3.OkHttpClient;

/**
 * Lets a caller set up the OkHttp client built for it (timeouts, interceptors...).
 */
public abstract class NetInjector {
    public abstract void inject(@NonNull OkHttpClient.Builder builder);

    public boolean isRiskEnabled() {
        return false;
    }
}
