/*
 * Marks each request whose URL the UrlFilter rejects with disableStatistics before forwarding it;
 * accepted requests go on unchanged.
 */
package com.meituan.banma.base.net.engine.interceptor.cip;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.banma.base.net.monitor2.UrlFilter;

import rx.Observable;

public class StatisticsFilterInterceptor implements RxInterceptor {
    /**
     * A null filter means no filtering, so statistics stay enabled for all requests.
     */
    private UrlFilter urlFilter;

    public StatisticsFilterInterceptor(UrlFilter urlFilter) {
        this.urlFilter = urlFilter;
    }

    @Override
    public Observable<Response> intercept(RxInterceptor.a_2 chain) {
        Request request = chain.a();
        if (this.urlFilter == null || this.urlFilter.accept(request.url())) {
            return chain.a(request);
        }
        return chain.a(chain.a().newBuilder().disableStatistics(true).build());
    }
}
