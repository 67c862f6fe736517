package com.meituan.msi.api;

/**
 * The outcome of an API's work: a result, or an error code with its message.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(int code, String message);
}
