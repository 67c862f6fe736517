/*
 * Holds one global boolean, false at start, that is read and written under the lock of the
 * StateFlag instance.
 */
package com.meituan.msc.modules.container;

public class StateFlag {
    public static StateFlag instance = new StateFlag();

    private volatile boolean enabled = false;

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
