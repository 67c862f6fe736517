/*
 * Runs a one-off check against the server time API after an NTP sync and reports how far its
 * offset is from the NTP one. trySync gates on the main process and a client-config flag, and the
 * callbacks store the API offset under its own cache key and report timing or failure.
 * reportOffset subtracts the NTP offset that TimeSyncBase keeps in its shared cache, so its result
 * only means something once that offset has been written.
 */
package com.meituan.banma.base.net.time;

import android.os.SystemClock;

import com.meituan.banma.base.common.utils.ProcessUtil;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.data.NetSceneConfigModel;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.engine.BanmaRetrofitService;
import com.meituan.banma.base.net.engine.BaseSubscriber;
import com.meituan.banma.base.net.time.request.ApiTimeBean;
import com.meituan.banma.base.net.time.request.TimeApi;
import com.meituan.banma.base.net.util.ReportUtils;

/**
 *
 * NTP 同步成功后，再通过服务端接口同步一次，并上报两者的偏差
 *
 */

public class ApiTestTimeSync {

    /**
     * Runs only when the flag equals exactly 1; any other value skips the request.
     */
    public void trySync() {
        if (ProcessUtil.isMainProcess(BanmaNetManager.getAppContext())
                && NetSceneConfigModel.getInstance().getClientConfig().openApiTestTimeSync == 1) {
            requestApiTime();
        }
    }

    private void requestApiTime() {
        final long startTime = SystemClock.elapsedRealtime();
        BanmaRetrofitService.init().createService(TimeApi.class).getServerTime(String.valueOf(System.currentTimeMillis())).subscribe(new BaseSubscriber<ApiTimeBean>() {
            @Override
            public void onSuccess(int code, String message, ApiTimeBean data) {
                long timeConsume = SystemClock.elapsedRealtime() - startTime;
                // Rejects a missing body or a time whose remainder mod 37 does not equal sign; the
                // offset is server time minus local time at callback, so network latency is not
                // subtracted.
                if (data == null || data.apiTime % 37 != data.sign) {
                    onApiSyncFailed(null, "1", timeConsume);
                } else {
                    long offset = data.apiTime - System.currentTimeMillis();
                    onApiSyncSucceeded(offset, data.apiTime, "ApiTest", "1", timeConsume);
                }
            }

            @Override
            public void onFailure(BanmaNetError error) {
                long timeConsume = SystemClock.elapsedRealtime() - startTime;
                onApiSyncFailed(error.msg, "1", timeConsume);
            }
        });
    }


    protected void onApiSyncSucceeded(long offset, long serverTime, String clientTypeTag, String clientTypeCode, long costTime) {
        if(TimeSyncBase.cache != null){
            TimeSyncBase.cache.putLong("apiTimeSyncOffset", offset);
        }
        ReportUtils.reportTiming(offset, costTime, clientTypeCode);
        reportOffset();
    }

    protected void onApiSyncFailed(String error, String clientTypeCode, long costTime) {
        ReportUtils.reportEvent(error, clientTypeCode, costTime);
    }

    public void reportOffset(){
        if(TimeSyncBase.cache == null){
            return;
        }
        // Difference in whole seconds between the two offsets, e.g. an API offset of 3500 ms and
        // an NTP offset of 1200 ms give 2300 / 1000 = 2.
        int offset = (int) (getApiTimeOffset() - TimeSyncBase.cache.getLong("time_offset", 0L)) / 1000;
        ReportUtils.reportCode(offset);
    }

    /**
     * Returns 0 both when there is no cache and when nothing has been stored yet.
     */
    public long getApiTimeOffset(){
        return TimeSyncBase.cache!= null ? TimeSyncBase.cache.getLong("apiTimeSyncOffset", 0L) : 0;
    }
}
