/*
 * Chain of responsibility over StrategyRequest: each handler runs its check, reports on success,
 * and otherwise forwards the request to its successor.
 */
package com.meituan.metrics.traffic.strategy;

import android.support.annotation.NonNull;

/**
 * 策略基类，条件不满足时交给下一个处理器，满足时上报
 */
public abstract class AbstractStrategyHandler implements StrategyHandler {
    private StrategyHandler next;

    public void setNext(@NonNull final StrategyHandler handler) {
        next = handler;
    }

    @Override
    public boolean handle(@NonNull StrategyRequest request) {
        // When this handler's check fails, the successor's result is not passed back; callers get
        // false here even if a later handler reports.
        if (!check(request)) {
            if (next != null) {
                next.handle(request);
            }
            return false;
        }
        report(request);
        return true;
    }

    public  void report(@NonNull StrategyRequest request){
        ReportUtil.reportToBabel(request);
        ReportUtil.reportToSniffer(request);
    }

    protected abstract boolean check(@NonNull StrategyRequest request);
}
