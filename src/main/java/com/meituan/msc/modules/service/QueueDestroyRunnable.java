/*
 * Destroys the ReactQueueConfiguration as the last teardown step; ReleaseResourcesRunnable runs it
 * through AsyncTask.execute, so the queue shutdown happens on a background executor rather than on
 * the thread that destroyed the WebView.
 */
package com.meituan.msc.modules.service;

import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;

final class QueueDestroyRunnable implements Runnable {
    private final ReactQueueConfiguration queueConfiguration;

    private QueueDestroyRunnable(ReactQueueConfiguration configuration) {
        this.queueConfiguration = configuration;
    }

    public static Runnable create(ReactQueueConfiguration configuration) {
        return new QueueDestroyRunnable(configuration);
    }

    @Override
    public void run() {
        queueConfiguration.destroy();
    }
}
