/*
 * Appends provider-supplied parameters to the URL query of every request, whatever its method. The
 * request is left unchanged when the map is null or empty, or the URL is empty.
 */
package com.meituan.banma.base.net.engine.interceptor;

import android.text.TextUtils;

import com.meituan.banma.base.net.util.ParamMapUtils;
import com.meituan.banma.base.net.util.UrlUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.util.Map;

public class UrlParamInterceptor implements Interceptor2 {

    public interface UrlParamProvider {
        Map<String, String> getParams(String sUrl);
    }

    private UrlParamProvider provider;

    public UrlParamInterceptor(UrlParamProvider provider) {
        this.provider = provider;
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request original = chain.request();

        String url = original.url();
        // The provider sees the full original URL and must be non-null. Unlike ParamInterceptor,
        // the body is never touched, so POST requests also carry these values in the query.
        Map<String, String> params = provider.getParams(url);
        ParamMapUtils.normalize(params);
        if (params == null || params.isEmpty() || TextUtils.isEmpty(url)) {
            return chain.proceed(original);
        }

        String newUrl = UrlUtils.appendQueryParams(url, params);
        Request.Builder builder = original.newBuilder();
        builder.url(newUrl);
        Request request = builder.build();

        return chain.proceed(request);
    }
}
