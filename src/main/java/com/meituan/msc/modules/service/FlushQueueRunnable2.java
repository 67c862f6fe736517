/*
 * Hands the string returned by invokeCallbackAndReturnFlushedQueue to nativeFlushQueueImmediate; a
 * null, empty or "null" string, or an unset message interface, makes that call do nothing.
 */
package com.meituan.msc.modules.service;

final class FlushQueueRunnable2 implements Runnable {
    private final WebViewCatalystInstance instance;
    private final String script;

    private FlushQueueRunnable2(WebViewCatalystInstance instance, String script) {
        this.instance = instance;
        this.script = script;
    }

    public static Runnable create(WebViewCatalystInstance instance, String script) {
        return new FlushQueueRunnable2(instance, script);
    }

    @Override
    public void run() {
        instance.nativeFlushQueueImmediate(script);
    }
}
