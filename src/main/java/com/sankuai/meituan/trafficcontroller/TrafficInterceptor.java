/*
 * Interceptor that asks a RateLimitCache about each request's URL before it is sent. Throttled
 * requests are cut short, either by throwing TooFrequentException or by returning a
 * TooFrequentResponse, depending on the cache's enabled flag. All other requests proceed down the
 * chain.
 */
package com.sankuai.meituan.trafficcontroller;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.trafficcontroller.cache.RateLimitCache;
import com.sankuai.meituan.trafficcontroller.exception.TooFrequentException;

import java.io.IOException;

/**
 * 接口流量控制拦截器
 */
public class TrafficInterceptor implements Interceptor2 {
    private RateLimitCache rateLimitCache = new RateLimitCache();

    /**
     * Exposes this interceptor's own cache so callers can install strategies on it.
     */
    public RateLimitCache getRateLimitCache() {
        return rateLimitCache;
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();

        boolean limited;

        // Any failure during the lookup counts as not limited, so the request goes through.
        try {
            limited = rateLimitCache.isUrlLimited(request.url());
        } catch (Exception e) {
            limited = false;
        }
        // Neither branch calls chain.proceed, so a limited request never goes further down the chain.
        if (limited) {
            if (rateLimitCache.isEnabled()) {
                throw new TooFrequentException();
            } else {
                return new TooFrequentResponse(request.url());
            }
        }

        return chain.proceed(request);
    }
}
