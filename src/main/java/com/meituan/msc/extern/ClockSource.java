/*
 * Supplies a timestamp in nanoseconds; the epoch and whether it is monotonic are left to the
 * implementation.
 */
package com.meituan.msc.extern;

public interface ClockSource {
    long getTimestampNanos();
}
