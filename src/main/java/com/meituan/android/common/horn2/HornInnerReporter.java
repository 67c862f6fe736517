/*
 * Prints every exception it receives and forwards the first maxTriggerTimes of them to the
 * configured monitor service as a "horn_error_report" event.
 */
package com.meituan.android.common.horn2;

import android.support.annotation.NonNull;

import com.meituan.android.common.horn.extra.monitor.IHornMonitorService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HornInnerReporter {
    private AtomicInteger mCurrent = new AtomicInteger(0);
    private final int mMax;
    private final String mName;

    public HornInnerReporter(String name, int maxTriggerTimes) {
        mMax = maxTriggerTimes;
        mName = name;
    }

    public void reportException(@NonNull Throwable throwable) {
        throwable.printStackTrace();
        // The counter grows on every call, even when no monitor service is set, so calls made
        // without a monitor still use up the quota.
        if (mCurrent.addAndGet(1) > mMax) return;
        IHornMonitorService horn = InnerHorn.getConfig().monitorService();
        if (horn == null) return;
        Map<String, Object> error = new HashMap<>();
        error.put("errMsg", throwable.getMessage());
        error.put("errStr", throwable.toString());
        error.put("name", mName);
        error.put("current", mCurrent.get());
        horn.logReport("horn_error_report", error);
    }
}
