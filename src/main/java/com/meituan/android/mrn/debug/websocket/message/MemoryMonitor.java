/*
 * Reports used Java heap (total minus free) in KB, and as a string in MB; for example, 52,428,800
 * bytes gives 51200 KB and "50".
 */
package com.meituan.android.mrn.debug.websocket.message;

public class MemoryMonitor {

    public String getMemoryUsageString() {
        return String.valueOf(getUsedMemoryKb()>>10);
    }

    public long getUsedMemoryKb() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) >> 10;
    }
}
