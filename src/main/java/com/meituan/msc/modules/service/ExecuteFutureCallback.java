/*
 * Completes the future that callJsFunctionSync waits on with the string the bridge call returned;
 * FlushAfterCallCallback invokes it before posting its queue flush, so the waiting thread is
 * released first.
 */
package com.meituan.msc.modules.service;

import android.webkit.ValueCallback;

import com.meituan.msc.jse.common.futures.SimpleSettableFuture;

final class ExecuteFutureCallback implements ValueCallback {
    private final SimpleSettableFuture future;

    private ExecuteFutureCallback(SimpleSettableFuture future) {
        this.future = future;
    }

    public static ValueCallback create(SimpleSettableFuture future) {
        return new ExecuteFutureCallback(future);
    }

    @Override
    public void onReceiveValue(Object value) {
        future.setValue((String) value);
    }
}
