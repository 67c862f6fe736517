/*
 * Adds headers from a HeaderProvider to each request. The provider's map is normalized and every
 * entry is added to a copy of the request before the chain continues. A null or empty map leaves
 * the request as it was.
 */
package com.meituan.banma.base.net.engine.interceptor;

import com.meituan.banma.base.net.util.ParamMapUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.util.Map;

public class HeaderInterceptor implements Interceptor2 {

    public interface HeaderProvider {
        Map<String, String> getHeaders();
    }

    private HeaderProvider provider;

    public HeaderInterceptor(HeaderProvider provider) {
        this.provider = provider;
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request original = chain.request();

        // Queried on every request, so the headers can differ per call; provider must be non-null.
        Map<String, String> headers = provider.getHeaders();
        ParamMapUtils.normalize(headers);
        if (headers == null || headers.isEmpty()) {
            return chain.proceed(original);
        }

        Request.Builder builder = original.newBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = builder.build();

        return chain.proceed(request);
    }
}
