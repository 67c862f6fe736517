/*
 * Wraps one script and one WebViewCatalystInstance as a Runnable for posting to a queue thread.
 */
package com.meituan.msc.modules.service;

final class FlushQueueRunnable implements Runnable {
    private final WebViewCatalystInstance engine;
    private final String script;

    private FlushQueueRunnable(WebViewCatalystInstance engine, String script) {
        this.engine = engine;
        this.script = script;
    }

    /**
     * Returns the plain Runnable type, so posting code never depends on this class.
     */
    public static Runnable create(WebViewCatalystInstance engine, String script) {
        return new FlushQueueRunnable(engine, script);
    }

    @Override
    public void run() {
        // When run, it hands the stored script to the engine's immediate queue flush.
        engine.nativeFlushQueueImmediate(this.script);
    }
}
