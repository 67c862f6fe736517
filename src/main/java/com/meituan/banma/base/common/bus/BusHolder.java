/*
 * Single process-wide EventBus, created when BusHolder is first loaded.
 */
package com.meituan.banma.base.common.bus;

public class BusHolder {
    private static final EventBus instance = new EventBus();

    public static EventBus getBus() {
        return instance;
    }

}
