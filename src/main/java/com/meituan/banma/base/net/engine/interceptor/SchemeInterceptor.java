package com.meituan.banma.base.net.engine.interceptor;

import android.net.Uri;

import com.meituan.banma.base.net.BanmaNetManager;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.u;

import java.io.IOException;

public class SchemeInterceptor implements u {

    @Override
    public com.sankuai.meituan.retrofit2.g.b_2 intercept(u.a_2 chain) throws IOException {
        Uri baseUri = Uri.parse(BanmaNetManager.getConfig().getBaseUrl());
        Request originalUrl = chain.request();
        Uri uri = Uri.parse(originalUrl.url());
        if (baseUri.getScheme().equalsIgnoreCase(uri.getScheme())) {
            return chain.a(originalUrl);
        }

        uri = uri.buildUpon().scheme(baseUri.getScheme()).build();
        originalUrl = originalUrl.newBuilder().url(uri.toString()).build();
        return chain.a(originalUrl);
    }
}
