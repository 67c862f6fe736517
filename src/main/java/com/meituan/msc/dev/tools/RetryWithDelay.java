/*
 * RxJava retryWhen handler. Each error from the source becomes a delayed timer, and the timer's
 * emission makes retryWhen re-subscribe the source, up to maxRetries times. After that the error
 * is passed downstream.
 */
package com.meituan.msc.dev.tools;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RetryWithDelay
        implements Func1<Observable<? extends Throwable>, Observable<?>> {

    /**
     * The counter lives on the instance and is never reset, so all subscriptions that share one
     * instance draw on the same retry budget.
     */
    private int retryCount = 0;
    private int maxRetries;
    private int delay;
    private TimeUnit unit;
    private boolean useImmediateScheduler;

    @Override
    public Observable<?> call(Observable<? extends Throwable> throwableObservable) {
        return retryWhen(throwableObservable);
    }

    public RetryWithDelay(int maxRetries, int delay, TimeUnit unit, boolean useImmediateScheduler) {
        this.maxRetries = maxRetries;
        this.delay = delay;
        this.unit = unit;
        this.useImmediateScheduler = useImmediateScheduler;
    }

    public Observable<?> retryWhen(Observable<? extends Throwable> throwableObservable) {
        return throwableObservable.flatMap(
                new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        // Example: with maxRetries 2, the first and second errors each schedule a
                        // re-subscription after delay, and the third error raises retryCount to 3
                        // and is emitted as the final error. With maxRetries 0 the first error
                        // goes straight through.
                        if (++retryCount <= maxRetries) {
                            // When this Observable calls onNext, the original Observable will be retried (i.e. re-subscribed)
                            if (useImmediateScheduler) {
                                // The immediate scheduler runs the timer on the current thread,
                                // which waits out the delay, instead of the computation scheduler
                                // that timer uses by default.
                                return Observable.timer(delay, unit, Schedulers.immediate());
                            } else {
                                return Observable.timer(delay, unit);
                            }
                        }
                        return Observable.error(throwable);
                    }
                });
    }

}
