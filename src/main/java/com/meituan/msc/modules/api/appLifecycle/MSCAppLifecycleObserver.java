package com.meituan.msc.modules.api.appLifecycle;

import java.util.List;

/**
 * Only the first observer whose appId matches gets events, and only for lifecycles in its list.
 */
public interface MSCAppLifecycleObserver {
    /**
     * 返回观测者监听的小程序 appId
     * @return 小程序 appId
     */
    String getAppId();

    /**
     * 返回观测者監聽的生命周期列表
     * @return 生命周期列表
     */
    List<MSCAppLifecycle> getLifecycles();

    /**
     * 生命周期发生变化后的回调
     * @param lifecycle 生命周期类型
     * @param params 参数：appId、pagePath、query
     */
    void onEvent(MSCAppLifecycle lifecycle, MSCAppLifecycleParams params);
}
