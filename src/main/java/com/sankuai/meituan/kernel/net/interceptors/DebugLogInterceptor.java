/*
 * Logs one line for each call after it returns, but only when NetEnvironment reports a debug
 * build; otherwise the request passes straight through.
 */
package com.sankuai.meituan.kernel.net.interceptors;

import android.util.Log;

import com.sankuai.meituan.kernel.net.env.NetEnvironment;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * In debug builds, logs each call's method, URL, status and time.
 */
public class DebugLogInterceptor implements Interceptor {
    private static final String TAG = "kernel-net";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The flag is checked on every call, so changing it takes effect on the next request.
        if (!NetEnvironment.isDebug()) {
            return chain.proceed(request);
        }
        // Timing wraps proceed, so it covers every later interceptor and the network; if proceed
        // throws, nothing is logged.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
