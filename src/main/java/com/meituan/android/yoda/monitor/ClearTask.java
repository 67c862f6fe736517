/*
 * A single shared Runnable that, when run, calls ComponentSerializer.clear(); getInstance always
 * returns the same object.
 */
package com.meituan.android.yoda.monitor;

final class ClearTask implements Runnable {
    private static final ClearTask INSTANCE = new ClearTask();

    private ClearTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        ComponentSerializer.clear();
    }
}
