/*
 * Exposes one lazily created ActivityTracker per process, using double-checked locking on a
 * volatile field.
 */
package com.sankuai.meituan.lifecycle;

public class LifecycleManager extends ActivityTracker {

    private static volatile LifecycleManager instance;

    public static LifecycleManager getInstance() {
        if (instance == null) {
            synchronized (LifecycleManager.class) {
                if (instance == null) {
                    instance = new LifecycleManager();
                }
            }
        }
        return instance;
    }
}
