/*
 * Holds a call timeout that the no-argument constructor sets to 2000.
 */
package com.meituan.android.customerservice.kit.call;

public class CallConfig {
    protected final int timeoutMillis;

    public CallConfig() {
        timeoutMillis = 2000;
    }
}
