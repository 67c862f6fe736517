/*
 * Holds one eagerly created LifecycleDispatcher that every getInstance call returns.
 */
package com.meituan.banma.router.component;

public class ComponentHolder {
    private static LifecycleDispatcher sInstance = new LifecycleDispatcher();

    public static LifecycleDispatcher getInstance() {
        return sInstance;
    }
}
