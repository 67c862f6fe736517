package com.meituan.msi.api;

/**
 * Receives the answer of an API call. The portal hands the serialized reply to
 * {@link #onSuccess(Object)} or {@link #onFail(Object)}; an adaptor that answers with a status
 * and message uses {@link #onFail(int, String)}.
 */
public interface ApiCallback<T> {

    void onSuccess(T response);

    default void onFail(T response) {
        onFail(500, String.valueOf(response));
    }

    default void onFail(int errorCode, String errorMsg) {
    }
}
