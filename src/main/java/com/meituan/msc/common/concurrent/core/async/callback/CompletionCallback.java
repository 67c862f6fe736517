package com.meituan.msc.common.concurrent.core.async.callback;

/**
 * Called once with the result of finished work, or with its error (then the result is null).
 */
public interface CompletionCallback<T, E extends Throwable, R> {
    R onComplete(T result, E error);
}
