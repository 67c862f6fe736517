package com.sankuai.meituan.abtestv2;

import com.sankuai.meituan.abtestv2.mode.ABTestServerData;

/**
 * Told when a full strategy list from the server has been applied.
 */
public interface MetricsStorage {
    void onStrategiesUpdated(ABTestServerData data);
}
