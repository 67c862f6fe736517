package com.sankuai.xm.im;

/**
 * The answer of an IM call that finishes later.
 */
public interface IMCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
