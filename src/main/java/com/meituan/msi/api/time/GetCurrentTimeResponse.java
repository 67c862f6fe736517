package com.meituan.msi.api.time;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getCurrentTime: device wall time, time since boot, and time spent asleep since boot,
 * in milliseconds.
 */
@MsiSupport
public class GetCurrentTimeResponse {
    public long deviceTime;
    public long deviceStartupTime;
    public long systemSleepTime;
}
