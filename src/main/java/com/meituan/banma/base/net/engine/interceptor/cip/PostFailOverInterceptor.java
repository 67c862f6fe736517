/*
 * Asks CipControlManager whether the request URL is a failover path. If it is, a rebuilt request
 * with the post-failover flag set is forwarded; other requests go on unchanged.
 */
package com.meituan.banma.base.net.engine.interceptor.cip;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.banma.base.net.cipControl.CipControlManager;

import rx.Observable;

public class PostFailOverInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(RxInterceptor.a_2 chain) {
        Request request = chain.a();
        boolean isFailover = CipControlManager.getInstance().isFailoverPath(request.url());
        if (isFailover) {
            return chain.a(request.newBuilder().isPostFailOver(isFailover).build());
        }
        return chain.a(request);
    }
}
