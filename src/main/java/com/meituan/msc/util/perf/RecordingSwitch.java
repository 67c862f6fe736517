/*
 * One-way flag shared across threads: it starts off, and enable turns it on for good.
 */
package com.meituan.msc.util.perf;

import java.util.concurrent.atomic.AtomicBoolean;

public class RecordingSwitch {

    private final AtomicBoolean enabled = new AtomicBoolean();

    public void enable() {
        enabled.getAndSet(true);
    }

    public boolean isEnabled() {
        return enabled.get();
    }
}
