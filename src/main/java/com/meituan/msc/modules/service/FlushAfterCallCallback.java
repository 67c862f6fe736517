/*
 * Result callback for callJsFunction: it forwards the returned string to the optional caller
 * callback, then posts a FlushQueueRunnable built from that same string through jsThread.postOnUi.
 * The caller therefore sees the value before the flush is queued.
 */
package com.meituan.msc.modules.service;

import android.webkit.ValueCallback;

final class FlushAfterCallCallback implements ValueCallback {
    private final WebViewCatalystInstance instance;
    private final ValueCallback callback;

    private FlushAfterCallCallback(WebViewCatalystInstance instance, ValueCallback callback) {
        this.instance = instance;
        this.callback = callback;
    }

    public static ValueCallback create(WebViewCatalystInstance instance, ValueCallback callback) {
        return new FlushAfterCallCallback(instance, callback);
    }

    @Override
    public void onReceiveValue(Object value) {
        if (callback != null) {
            callback.onReceiveValue((String) value);
        }
        // 回调函数
        // 清空队列
        instance.jsThread.postOnUi(FlushQueueRunnable.create(instance, (String) value));
    }
}
