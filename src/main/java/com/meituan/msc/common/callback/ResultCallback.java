package com.meituan.msc.common.callback;

/**
 * The outcome of an asynchronous job: its result, its failure (a message and, when known, the
 * exception), or its cancellation. Exactly one of the three is called.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFail(String msg, Exception e);

    void onCancel();
}
