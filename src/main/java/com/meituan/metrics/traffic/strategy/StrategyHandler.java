/*
 * Contract for one strategy step; returns true when it reported.
 */
package com.meituan.metrics.traffic.strategy;

import android.support.annotation.NonNull;

/**
 * 时长及流量策略上报策略接口
 */
public interface StrategyHandler {

    boolean handle(@NonNull StrategyRequest request);

}
