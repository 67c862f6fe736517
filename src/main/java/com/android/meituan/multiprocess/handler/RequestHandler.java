/*
 * Handles a request of type T and delivers its result of type R through a callback.
 */
package com.android.meituan.multiprocess.handler;

/**
 * 请求处理器
 *
 */
public interface RequestHandler<T, R> {
    void handle(T message, ResultCallback<R> resultCallback);
}
