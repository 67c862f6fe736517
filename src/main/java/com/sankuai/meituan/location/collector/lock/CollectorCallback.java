package com.sankuai.meituan.location.collector.lock;

import com.meituan.android.common.locate.util.LogUtils;

/**
 * Told by {@link CollectorStarter} when the wait for the collector's process lock is over.
 */
public class CollectorCallback {

    private volatile boolean ready;

    public void onLockReady() {
        ready = true;
        LogUtils.log("LocationCollector process lock ready");
    }

    public boolean isReady() {
        return ready;
    }
}
