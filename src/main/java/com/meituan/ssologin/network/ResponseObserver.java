/*
 * Base RxJava observer that reduces stream events to three abstract hooks: the subscription, each
 * successful item, and an error turned into a display string.
 */
package com.meituan.ssologin.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResponseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        handleSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        // An exception thrown by handleSuccess is printed and dropped here, so it never reaches
        // onError or handleError.
        try {
            handleSuccess(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        // Only an ApiException yields its own display message; any other throwable gets a fixed
        // generic message.
        if (t instanceof ApiErrorHandler.ApiException) {
            handleError(((ApiErrorHandler.ApiException) t).getDisplayMessage());
        } else {
            handleError("可能遇到了未知的错误，请重试");
        }
    }

    public abstract void handleSubscribe(Disposable d);
    public abstract void handleSuccess(T t);
    public abstract void handleError(String errorMsg);
}
