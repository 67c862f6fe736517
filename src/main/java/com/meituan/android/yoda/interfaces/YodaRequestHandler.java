package com.meituan.android.yoda.interfaces;

import com.meituan.android.yoda.retrofit.Error;

/**
 * The answer to one request of a verification step, under the names of the request's outcome.
 */
public interface YodaRequestHandler<T> extends ResultCallback<T> {
    void onRequestSuccess(String requestCode, T result);

    void onRequestFailure(String requestCode, Error error);

    @Override
    default void onSuccess(String requestCode, T result) {
        onRequestSuccess(requestCode, result);
    }

    @Override
    default void onError(String requestCode, Error error) {
        onRequestFailure(requestCode, error);
    }
}
