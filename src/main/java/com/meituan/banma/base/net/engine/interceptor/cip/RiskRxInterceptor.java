/*
 * Applies the inherited risk interceptor only to requests whose URL the given UrlMatcher accepts;
 * every other request goes straight down the chain without it.
 */
package com.meituan.banma.base.net.engine.interceptor.cip;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.banma.base.net.engine.interceptor.UrlMatcher;

import rx.Observable;

public class RiskRxInterceptor extends com.meituan.android.risk.mtretrofit.interceptors.a_2 {
    private final UrlMatcher urlFilter;

    public RiskRxInterceptor(@NonNull Context context, @NonNull UrlMatcher urlFilter) {
        super(context);
        this.urlFilter = urlFilter;
    }

    @Override
    public Observable<Response> intercept(RxInterceptor.a_2 chain) {
        Request request = chain.a();
        // The constructor annotation requires the matcher to be non-null, and it is used here
        // without a null check.
        if (!this.urlFilter.matches(request.url())) {
            return chain.a(request);
        }
        return super.intercept(chain);
    }
}
