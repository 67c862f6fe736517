/*
 * Completes a SimpleSettableFuture with the string the WebView returns from a script evaluation,
 * so evaluateJavaScriptSync can block on future.get() until the value arrives; the value is cast
 * to String.
 */
package com.meituan.msc.modules.service;

import android.webkit.ValueCallback;

import com.meituan.msc.jse.common.futures.SimpleSettableFuture;

final class EvaluateFutureCallback implements ValueCallback {
    private final SimpleSettableFuture future;

    private EvaluateFutureCallback(SimpleSettableFuture future) {
        this.future = future;
    }

    public static ValueCallback create(SimpleSettableFuture future) {
        return new EvaluateFutureCallback(future);
    }

    @Override
    public void onReceiveValue(Object value) {
        future.setValue((String) value);
    }
}
