package com.sankuai.meituan.lifecycle;

/**
 * Notified when an activity is destroyed while no activity is started.
 */
public interface DestroyListener {

    /**
     * 生命周期的 onDestroy 回调
     */
    void onDestroyed();
}
