/*
 * Adds app identity headers to each request from the a_2 instance given at construction, then
 * passes the request on. With no a_2 the request goes through unchanged.
 */
package com.sankuai.meituan.kernel.net.interceptors;

import com.sankuai.meituan.kernel.net.a_2;
import com.sankuai.meituan.kernel.net.client.ClientContext;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app id and version as headers (appid, appversion, versioncode).
 */
public class AppInfoInterceptor implements Interceptor {
    private final ClientContext clientContext;
    private final a_2 appInfo;

    public AppInfoInterceptor(ClientContext clientContext, a_2 appInfo) {
        this.clientContext = clientContext;
        this.appInfo = appInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (appInfo == null) {
            return chain.proceed(request);
        }
        // header() replaces any value of the same name the request already had, so a caller's own
        // appid or versioncode is overwritten.
        Request.Builder builder = request.newBuilder()
                .header("appid", String.valueOf(appInfo.e()))
                .header("versioncode", String.valueOf(appInfo.g()));
        // The value is checked for null because OkHttp's header() rejects a null value; when it is
        // null, no appversion header is sent.
        if (appInfo.f() != null) {
            builder.header("appversion", appInfo.f());
        }
        return chain.proceed(builder.build());
    }
}
