/*
 * Supplies the MRN request pipeline with one interceptor that rewrites each outgoing request's URL
 * to carry a fixed set of client parameters and then passes the rewritten request down the chain.
 * Values come from constants and from static fields of AppInfo, read again on every request.
 */
package com.meituan.banma.starfire.mrn.interceptor;

import android.net.Uri;

import com.meituan.android.mrn.module.RequestInterceptorProvider;
import com.meituan.banma.starfire.AppInfo;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CommonRequestInterceptor implements RequestInterceptorProvider {
    @Override
    public List<Interceptor2> getInterceptors() {
        // A new, stateless interceptor is built on each getInterceptors call, so separate
        // instances behave the same.
        return Collections.singletonList(new Interceptor2() {
            @Override
            public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
                Request req = passThrough(chain.request());

                Request.Builder builder = req.newBuilder();
                Uri.Builder uriBuilder = Uri.parse(req.url()).buildUpon();

                // Parameters are appended, not replaced, so a URL that already has osType=2 leaves
                // with both osType=2 and osType=1.
                addCommonParams(uriBuilder);
                builder.url(uriBuilder.toString());
                return chain.proceed(builder.build());
            }
        });
    }

    /**
     * osType and appType are fixed numbers; the other four follow AppInfo's current static values.
     */
    private void addCommonParams(Uri.Builder uriBuilder) {
        uriBuilder.appendQueryParameter("osType", String.valueOf(1));
        uriBuilder.appendQueryParameter("appType", String.valueOf(10));
        uriBuilder.appendQueryParameter("appVersion", AppInfo.appVersion);
        uriBuilder.appendQueryParameter("appVersionCode", String.valueOf(AppInfo.appVersionCode));
        uriBuilder.appendQueryParameter("phoneType", AppInfo.phoneType);
        uriBuilder.appendQueryParameter("osVersion", AppInfo.systemVersion);
    }

    private static Request passThrough(Request request) {
        return request;
    }
}
