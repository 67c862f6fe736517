/*
 * Supplies a MonitorResult on demand through its single provide method.
 */
package com.meituan.android.mrn.monitor;

public interface ResultProvider {
    MonitorResult provide();
}
