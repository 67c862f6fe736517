package com.sankuai.xm.base.callback;

/**
 * The answer of an asynchronous IM SDK call: its result, or an error code with its message.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
