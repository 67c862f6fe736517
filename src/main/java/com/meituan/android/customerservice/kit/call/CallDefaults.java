/*
 * Holds a fixed timeout of 2000 for subclasses and this package.
 */
package com.meituan.android.customerservice.kit.call;

public class CallDefaults {
    protected final int timeout = 2000;
}
