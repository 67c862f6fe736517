/*
 * Singleton Runnable that forwards each run to DebugIntentHandler.runDebugAction, so one shared
 * instance can be posted wherever a Runnable is needed.
 */
package com.meituan.msc.dev.devtools;

final class DebugActionRunnable implements Runnable {
    private static final DebugActionRunnable INSTANCE = new DebugActionRunnable();

    private DebugActionRunnable() {
    }

    public static Runnable instance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        DebugIntentHandler.runDebugAction();
    }
}
