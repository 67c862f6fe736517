/*
 * Appends the shared query parameters to each request URL, reading the app info from
 * NetEnvironment at call time rather than from the Context given at construction. With no app info
 * the request is sent unchanged; otherwise add decides, one parameter at a time, whether it goes
 * in.
 */
package com.sankuai.meituan.kernel.net.interceptors;

import android.content.Context;

import com.sankuai.meituan.kernel.net.a_2;
import com.sankuai.meituan.kernel.net.env.NetEnvironment;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's common query parameters (uuid, userid, ci, version_name, version_code, app) to
 * each request, keeping any the request already has.
 */
public class CommonParamsInterceptor implements Interceptor {
    private final Context context;

    public CommonParamsInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The app info is read on every call, so a change to it applies from the next request.
        a_2 info = NetEnvironment.getAppInfo();
        if (info == null) {
            return chain.proceed(request);
        }
        HttpUrl.Builder url = request.url().newBuilder();
        HttpUrl original = request.url();
        add(url, original, "uuid", info.d());
        // A user id or ci of zero or below is left off rather than sent as 0.
        if (info.a() > 0) {
            add(url, original, "userid", String.valueOf(info.a()));
        }
        if (info.b() > 0) {
            add(url, original, "ci", String.valueOf(info.b()));
        }
        add(url, original, "version_name", info.f());
        add(url, original, "version_code", String.valueOf(info.g()));
        add(url, original, "app", String.valueOf(info.e()));
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }

    /**
     * Skips null or empty values and any name the original URL already carries, so a caller's
     * value wins: for a URL ending in ?uuid=abc, uuid stays abc and no second uuid is added.
     */
    private static void add(HttpUrl.Builder url, HttpUrl original, String name, String value) {
        if (value != null && !value.isEmpty() && original.queryParameter(name) == null) {
            url.addQueryParameter(name, value);
        }
    }
}
