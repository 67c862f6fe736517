/*
 * Reports heap in use as totalMemory minus freeMemory, shifted right by 10 for kilobytes and again
 * for megabytes, rounding down. For example, 52428800 bytes gives 51200 KB and 50 MB.
 */
package com.meituan.android.mrn.debug.websocket.monitor;

public class MemoryUsage {

    public MemoryUsage() {}

    public String getUsedMemoryMb() {
        return String.valueOf(getUsedMemoryKb() >> 10);
    }

    public long getUsedMemoryKb() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) >> 10;
    }

}
