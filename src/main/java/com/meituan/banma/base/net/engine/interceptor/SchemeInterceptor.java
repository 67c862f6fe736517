/*
 * Forces every outgoing request onto the scheme of the configured base URL, keeping host, path and
 * query as they are.
 */
package com.meituan.banma.base.net.engine.interceptor;

import android.net.Uri;

import com.meituan.banma.base.net.BanmaNetManager;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;

public class SchemeInterceptor implements Interceptor2 {

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Uri baseUri = Uri.parse(BanmaNetManager.getConfig().getBaseUrl());
        Request originalUrl = chain.request();
        Uri uri = Uri.parse(originalUrl.url());
        // The comparison ignores case, so HTTP and http match and need no rebuild.
        if (baseUri.getScheme().equalsIgnoreCase(uri.getScheme())) {
            return chain.proceed(originalUrl);
        }

        // For example, with an https base URL, an http request is rebuilt with only its scheme
        // swapped to https.
        uri = uri.buildUpon().scheme(baseUri.getScheme()).build();
        originalUrl = originalUrl.newBuilder().url(uri.toString()).build();
        return chain.proceed(originalUrl);
    }
}
