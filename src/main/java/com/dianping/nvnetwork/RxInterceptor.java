package com.dianping.nvnetwork;

import rx.Observable;

/**
 * Sees each request of the network service: a_2.a() is the request, a_2.a(request) passes it on
 * and gives the answer as an Observable.
 */
public interface RxInterceptor {
    Observable<Response> intercept(a_2 chain);

    interface a_2 {
        Request a();

        Observable<Response> a(Request request);
    }
}
