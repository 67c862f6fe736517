/*
 * Callback pair that ResultSubscriber calls: onSuccess for each emitted value, and onFailure with
 * a NetError.
 */
package com.meituan.banma.starfire.net.subscriber;

import com.meituan.banma.starfire.net.NetError;

/**
 * 请求结果回调，在主线程调用。
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onFailure(NetError error);
}
