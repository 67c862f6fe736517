package com.meituan.msi.api;

/**
 * How a custom API's implementation answers the call: once, with a result or an error.
 */
public interface CustomApiCallback<T> {

    void onSuccess(T result);

    void onFail(int errorCode, String errorMessage);
}
