/*
 * Receives results by callback id. deliver forwards to handle, and the null executor lets
 * TaskExecutor.resolve fall back to its other choices.
 */
package com.meituan.msc.modules.manager;

public abstract class ModuleCallback {

    public void deliver(int callbackId, Object data) {
        handle(callbackId, data);
    }

    public abstract void handle(int callbackId, Object data);

    public TaskExecutor getExecutor() {
        return null;
    }
}
