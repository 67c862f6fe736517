/*
 * First queued step of teardown: WebViewCatalystInstance.destroy posts it with postOnJsThread, and
 * running it forwards to DestroyDispatchRunnable through the dispatcher's postOnUi.
 */
package com.meituan.msc.modules.service;

final class DestroyRunnable implements Runnable {
    private final WebViewCatalystInstance instance;


    private DestroyRunnable(WebViewCatalystInstance instance) {
        this.instance = instance;
    }

    public static Runnable create(WebViewCatalystInstance instance) {
        return new DestroyRunnable(instance);
    }

    @Override
    public void run() {
        instance.jsThread.postOnUi(DestroyDispatchRunnable.create(instance));
    }
}
