/*
 * Syncs the clock offset from a server time API, feeding the result into TimeSyncBase's success or
 * failure handling with type code "1".
 */
package com.meituan.banma.base.net.time;

import android.os.SystemClock;

import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.engine.BanmaRetrofitService;
import com.meituan.banma.base.net.engine.BaseSubscriber;
import com.meituan.banma.base.net.time.request.ApiTimeBean;
import com.meituan.banma.base.net.time.request.TimeApi;

public class ApiTimeSync extends TimeSyncBase {

    @Override
    protected void doSync() {
        final long startTime = SystemClock.elapsedRealtime();
        // The request is asynchronous, so doSync returns before either callback runs; costTime is
        // measured on the monotonic clock so wall-clock changes do not distort it.
        BanmaRetrofitService.init().createService(TimeApi.class).getServerTime(String.valueOf(System.currentTimeMillis())).subscribe(new BaseSubscriber<ApiTimeBean>() {
            @Override
            public void onSuccess(int code, String message, ApiTimeBean data) {
                long timeConsume = SystemClock.elapsedRealtime() - startTime;
                // A null body or a time failing the remainder check counts as failure; otherwise,
                // e.g. apiTime 1000500 against local 1000000, the offset is +500 ms.
                if (data == null || data.apiTime % 37 != data.sign) {
                    onSyncFailed(null, "1", timeConsume);
                } else {
                    long offset = data.apiTime - System.currentTimeMillis();
                    onSyncSucceeded(offset, data.apiTime, "Api", "1", timeConsume);
                }
            }

            @Override
            public void onFailure(BanmaNetError error) {
                long timeConsume = SystemClock.elapsedRealtime() - startTime;
                onSyncFailed(error.msg, "1", timeConsume);
            }
        });
    }
}
