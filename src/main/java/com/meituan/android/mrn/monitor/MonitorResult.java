package com.meituan.android.mrn.monitor;

/**
 * One sample a monitor's ResultProvider yields.
 */
public class MonitorResult {
}
