package com.meituan.android.yoda.interfaces;

import com.meituan.android.yoda.retrofit.Error;

/**
 * The answer to one request of a verification step. The steps name the two outcomes differently
 * (success or send success; error, failure, send error or request error): each name forwards to the next, so a
 * step overrides the pair it uses.
 */
public interface ResultCallback<T> {
    default void onSuccess(String requestCode, T result) {
        onSendSuccess(requestCode, result);
    }

    default void onError(String requestCode, Error error) {
        onFailure(requestCode, error);
    }

    default void onSendSuccess(String requestCode, T result) {
    }

    default void onFailure(String requestCode, Error error) {
        onSendError(requestCode, error);
    }

    default void onSendError(String requestCode, Error error) {
        onRequestError(requestCode, error);
    }

    default void onRequestError(String requestCode, Error error) {
    }
}
