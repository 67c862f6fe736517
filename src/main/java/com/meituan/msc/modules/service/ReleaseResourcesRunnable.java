/*
 * Final teardown step on the JS queue: it destroys the WebView, then hands QueueDestroyRunnable to
 * AsyncTask.execute so the queue configuration is shut down on a background executor.
 */
package com.meituan.msc.modules.service;

import android.os.AsyncTask;

final class ReleaseResourcesRunnable implements Runnable {
    private final WebViewCatalystInstance instance;


    private ReleaseResourcesRunnable(WebViewCatalystInstance instance) {
        this.instance = instance;
    }

    public static Runnable create(WebViewCatalystInstance instance) {
        return new ReleaseResourcesRunnable(instance);
    }

    @Override
    public void run() {
        instance.webView.destroy();
        AsyncTask.execute(QueueDestroyRunnable.create(instance.queueConfiguration));
    }
}
