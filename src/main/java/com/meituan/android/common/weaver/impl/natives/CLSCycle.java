package com.meituan.android.common.weaver.impl.natives;

/**
 * One window of the layout-shift check: its time span and the shift summed inside it.
 */
public class CLSCycle {
    public long beginTime;
    public long endTime;
    public double cls;
}
