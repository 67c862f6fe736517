package com.meituan.msc.common.concurrent.async.task.callback;

/**
 * Takes the result of an asynchronous task.
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
