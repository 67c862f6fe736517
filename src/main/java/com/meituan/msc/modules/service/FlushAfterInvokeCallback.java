/*
 * Result callback for evaluateCallback: it passes the returned string to the optional callback,
 * then posts FlushQueueRunnable2 through jsThread.postOnUi, which feeds the same string to
 * nativeFlushQueueImmediate and on to the message interface's batchInvoke.
 */
package com.meituan.msc.modules.service;

import android.webkit.ValueCallback;

final class FlushAfterInvokeCallback implements ValueCallback {
    private final WebViewCatalystInstance instance;
    private final ValueCallback callback;

    private FlushAfterInvokeCallback(WebViewCatalystInstance instance, ValueCallback callback) {
        this.instance = instance;
        this.callback = callback;
    }

    public static ValueCallback create(WebViewCatalystInstance instance, ValueCallback callback) {
        return new FlushAfterInvokeCallback(instance, callback);
    }

    @Override
    public void onReceiveValue(Object value) {
        if (callback != null) {
            callback.onReceiveValue((String) value);
        }
        // 回调函数
        // 清空队列
        instance.jsThread.postOnUi(FlushQueueRunnable2.create(instance, (String) value));
    }
}
