/*
 * Serves time queries. Network time comes from SntpClock after a sync, and current time bundles
 * boot-relative clocks with wall-clock time. The async variants delegate to the sync ones and
 * deliver the same result through ApiContext.
 */
package com.meituan.msi.api.time;

import android.os.SystemClock;

import com.meituan.android.time.SntpClock;
import com.meituan.msi.MsiContext;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;

public class TimeApi implements IMsiApi {

    @MsiApiMethod(name = "getNetworkTime", response = GetNetworkTimeResponse.class)
    public void getNetworkTime(ApiContext apiContext) {
        // The sync method already calls onSuccess, so the response it returns is ignored here.
        getNetworkTimeSync(apiContext);
    }

    @MsiApiMethod(name = "getNetworkTimeSync", response = GetNetworkTimeResponse.class)
    public GetNetworkTimeResponse getNetworkTimeSync(ApiContext apiContext) {
        GetNetworkTimeResponse response = new GetNetworkTimeResponse();
        // Syncs using the application context before the clock is read.
        SntpClock.syncTime(MsiContext.getContext());
        response.timestamp = SntpClock.currentTimeMillis();
        apiContext.onSuccess(response);
        return response;
    }

    @MsiApiMethod(name = "getCurrentTimeSync", response = GetCurrentTimeResponse.class)
    public GetCurrentTimeResponse getCurrentTimeSync() {
        long deviceStartupTime = SystemClock.elapsedRealtime();
        long deviceTime = System.currentTimeMillis();
        // elapsedRealtime counts deep sleep and uptimeMillis does not, so their difference is the
        // time spent asleep since boot. For example, 10000 minus 7000 gives 3000 ms.
        long systemSleepTime = deviceStartupTime - SystemClock.uptimeMillis();
        GetCurrentTimeResponse response = new GetCurrentTimeResponse();
        response.deviceStartupTime = deviceStartupTime;
        response.deviceTime = deviceTime;
        response.systemSleepTime = systemSleepTime;
        return response;
    }

    @MsiApiMethod(name = "getCurrentTime", response = GetCurrentTimeResponse.class)
    public void getCurrentTime(ApiContext apiContext) {
        apiContext.onSuccess(getCurrentTimeSync());
    }

}
