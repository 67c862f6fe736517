/*
 * Arms a 65-second timer for each request and cancels it when the request returns or throws, so
 * the timer callback only runs for requests still in progress after that long. The callback runs
 * on the TaskRunner executor and counts firings in a static counter shared by all instances, which
 * stops after ten. Errors raised by the timer are logged.
 */
package com.meituan.banma.base.net.engine.interceptor;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.net.util.UrlUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TimeoutInterceptor implements Interceptor2 {
    /**
     * Process-wide count of timer firings that passed the limit check; it is guarded by the class
     * lock because callbacks run on executor threads.
     */
    private static int reportCount = 0;

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();
        Subscription checkSubscription = scheduleTimeoutCheck(request);
        // Both the normal path and the throwing path unsubscribe, so a request that fails quickly
        // also cancels its pending timer.
        try {
            com.sankuai.meituan.retrofit2.raw.RawResponse response = chain.proceed(request);
            cancelTimeoutCheck(checkSubscription);
            return response;
        } catch (Throwable th) {
            cancelTimeoutCheck(checkSubscription);
            throw th;
        }
    }

    // Fires if the request is still running after 65 seconds; cancelled once the request finishes.
    private Subscription scheduleTimeoutCheck(final Request request) {
        return Observable.timer(65, TimeUnit.SECONDS, Schedulers.from(TaskRunner.getExecutor())).subscribe(new Action1<Long>() {
            @Override
            public void call(Long unused) {
                synchronized (TimeoutInterceptor.class) {
                    // After ten firings the counter stops growing, and the body is skipped for the
                    // rest of the process.
                    if (TimeoutInterceptor.reportCount < 10) {
                        TimeoutInterceptor.reportCount = TimeoutInterceptor.reportCount + 1;
                        Map<String, Object> map = new HashMap<>();
                        map.put("url", UrlUtils.getPath(request.url()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable th) {
                Logger.error("TimeoutInterceptor", "request timeout check error");
                Logger.error("TimeoutInterceptor", th);
            }
        });
    }

    private void cancelTimeoutCheck(Subscription timeoutCheckSubscription) {
        // The unsubscribe is skipped when the subscription is null or already finished, for
        // example when the timer has already fired.
        if (timeoutCheckSubscription != null && !timeoutCheckSubscription.isUnsubscribed()) {
            timeoutCheckSubscription.unsubscribe();
        }
    }
}
