/*
 * Holds the nested Callback2 type, which declares no methods.
 */
package com.meituan.msc.devsupport;

public interface DevSupportCallbacks {
    interface Callback2 {
    }
}
