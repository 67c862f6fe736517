package com.meituan.android.yoda.interfaces;

import com.meituan.android.yoda.retrofit.Error;

/**
 * The answer to one request of a verification step.
 */
public interface ResultCallback2<T> {
    void onSuccess(String requestCode, T result);

    void onError(String requestCode, Error error);
}
