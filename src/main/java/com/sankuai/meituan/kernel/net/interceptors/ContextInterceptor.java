/*
 * Checks the active network before each call and throws an IOException when that network is not
 * connected, so no later interceptor runs.
 */
package com.sankuai.meituan.kernel.net.interceptors;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a call at once when the device reports no network connection.
 */
public class ContextInterceptor implements Interceptor {
    private final Context context;

    public ContextInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no connectivity service or no active network, the check is skipped and the call
            // goes on; only a network that exists but is not connected fails here.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null && !info.isConnected()) {
                throw new IOException("no network connection");
            }
        }
        return chain.proceed(chain.request());
    }
}
