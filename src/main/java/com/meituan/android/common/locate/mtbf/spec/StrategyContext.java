package com.meituan.android.common.locate.mtbf.spec;

/**
 * Runs one job through a strategy that the caller inserts first: doStrategy answers whether the
 * job was done.
 */
public interface StrategyContext<Strategy> {

    boolean doStrategy();

    void insertStrategy(Strategy strategy);
}
