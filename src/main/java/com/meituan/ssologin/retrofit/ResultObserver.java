/*
 * Turns the RxJava Observer callbacks into a start, success and failure contract. The subscription
 * goes to onStart, each item to onSuccess, and each error to onFailure with the ApiException text
 * or a fixed fallback message.
 */
package com.meituan.ssologin.retrofit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResultObserver<T> implements Observer<T> {

    /**
     * 网络请求开始前的相关操作.
     */
    public abstract void onStart(final Disposable d);

    /**
     * 网络请求成功
     *
     * @param t 服务端 data内容
     */
    public abstract void onSuccess(T t);

    /**
     * 网络请求失败
     *
     * @param message 错误提示信息
     */
    public abstract void onFailure(String message);

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFailure(e instanceof ErrorHandler.ApiException ? ((ErrorHandler.ApiException) e).getErrorMessage() : "可能遇到了未知的错误，请重试");
    }

    @Override
    public void onNext(T t) {
        // An exception thrown by onSuccess is printed and swallowed here, so it never reaches
        // onError and is not reported as a failed request.
        try {
            onSuccess(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        onStart(d);
    }
}
