/*
 * Generic callback contract with one method for a result and one for a failure.
 */
package com.meituan.passport.exception.callback;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onError(Throwable t);
}
