/*
 * Adapts an rx Observable to an Android support Loader: each onNext or onError replaces the cached
 * LoadResult and delivers it, and onAbandon unsubscribes so the next start subscribes afresh.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.support.v4.content.Loader;

import rx.Observer;
import rx.Subscription;
import rx.Observable;

public class RxLoader<D> extends Loader<LoadResult<D>> implements Observer<D> {
    private boolean cacheEnabled;
    private Observable<D> source;
    private Subscription subscription;
    private LoadResult<D> result;

    protected RxLoader(Context context, Observable<D> source) {
        super(context);
        this.source = source;
    }

    //no load completed event
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        result = LoadResult.failure(e);
        deliverResult(result);
    }

    @Override
    public void onNext(D d) {
        result = LoadResult.success(d);
        deliverResult(result);
    }

    @Override
    protected void onStartLoading() {
        if (null == subscription) { //from init or onAbandon
            subscription = source.subscribe(this);
        } else if (result == null) { //still loading
            return;
        } else if (result.isSuccessful() || !cacheEnabled) {
            deliverResult(result);
        } else {
            result = null;
            subscription = source.subscribe(this);
        }
    }

    @Override
    protected void onAbandon() {
        // Clearing subscription marks the loader as needing a fresh subscription on the next
        // start.
        if (null != subscription) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
