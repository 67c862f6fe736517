package com.meituan.msi.api;

import com.meituan.msi.callback.ApiCallback;

/**
 * Passes a result or an error on to the API's callback.
 */
public class ApiCallbackAdapter<T> implements ResultCallback<T> {

    private final ApiCallback callback;

    public ApiCallbackAdapter(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(T result) {
        callback.onSuccess(result);
    }

    @Override
    public void onError(int code, String message) {
        callback.onError(code, message);
    }
}
