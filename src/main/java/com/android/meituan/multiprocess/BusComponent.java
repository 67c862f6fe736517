package com.android.meituan.multiprocess;

/**
 * A component registered with the bus through ServiceRegistry (a service, a service manager or
 * the log).
 */
public interface BusComponent {
}
