/*
 * Receives one result; implementations may throw TransferException when it cannot be passed on.
 */
package com.android.meituan.multiprocess.handler;

import com.android.meituan.multiprocess.exception.TransferException;

/**
 * 结果回调
 *
 */
public interface ResultCallback<T> {
    public void onResult(T message) throws TransferException;
}
