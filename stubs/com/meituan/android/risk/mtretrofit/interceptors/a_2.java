package com.meituan.android.risk.mtretrofit.interceptors;

import android.content.Context;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

/**
 * Stand-in for the risk-control SDK's interceptor of the NV network service (seen under its
 * shortened name). The risk-control service is a host that does not run here, so requests pass
 * through unchanged.
 */
public class a_2 implements RxInterceptor {
    public a_2(Context context) {
    }

    @Override
    public Observable<Response> intercept(RxInterceptor.a_2 chain) {
        return chain.a(chain.a());
    }
}
