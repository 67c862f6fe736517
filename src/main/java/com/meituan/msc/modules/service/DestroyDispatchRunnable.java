/*
 * Middle step of instance teardown: when run, it hands the resource-release step to the instance's
 * jsThread through post, after DestroyRunnable has routed here through postOnUi.
 */
package com.meituan.msc.modules.service;

final class DestroyDispatchRunnable implements Runnable {
    private final WebViewCatalystInstance instance;

    private DestroyDispatchRunnable(WebViewCatalystInstance instance) {
        this.instance = instance;
    }

    public static Runnable create(WebViewCatalystInstance instance) {
        return new DestroyDispatchRunnable(instance);
    }

    @Override
    public void run() {
        instance.jsThread.post(ReleaseResourcesRunnable.create(instance));
    }
}
