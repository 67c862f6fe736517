package com.meituan.banma.starfire.net.subscriber;

import com.meituan.banma.starfire.net.NetError;

import rx.Subscriber;

/**
 * 把一次请求的结果交给 ResultCallback：onNext 为成功，onError 转成 NetError 后为失败。
 */
public class ResultSubscriber<T> extends Subscriber<T> {

    private final ResultCallback<T> callback;

    public ResultSubscriber(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onFailure(NetError.from(e));
        }
    }

    @Override
    public void onNext(T t) {
        if (callback != null) {
            callback.onSuccess(t);
        }
    }
}
