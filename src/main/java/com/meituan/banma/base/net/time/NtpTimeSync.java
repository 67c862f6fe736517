/*
 * Syncs the clock offset over SNTP on a background task, trying each listed pool host in turn
 * until one answers. The first success records the offset through TimeSyncBase, reports it to the
 * server when it exceeds ten minutes, and then starts the API cross-check in ApiTestTimeSync. If
 * every host fails, a single failure is reported.
 */
package com.meituan.banma.base.net.time;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.engine.BanmaRetrofitService;
import com.meituan.banma.base.net.engine.BaseSubscriber;
import com.meituan.banma.base.net.time.request.TimeApi;

public class NtpTimeSync extends TimeSyncBase {

    private ApiTestTimeSync apiTestSync = new ApiTestTimeSync();

    @Override
    protected void doSync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // startTime is taken once before the loop, so costTime includes the time spent on
                // hosts that timed out, e.g. two 10 s timeouts before a success give at least 20
                // s.
                long startTime = SystemClock.elapsedRealtime();
                for (String server : ntpServers) {
                    SntpClient sntpClient = new SntpClient();
                    if (sntpClient.queryNtpServer(server, 10000)) {
                        long offset = sntpClient.getClockOffset();
                        long timeConsume = SystemClock.elapsedRealtime() - startTime;
                        NtpTimeSync.this.onSyncSucceeded(offset, sntpClient.getCorrectedTime(), "Sntp", "2", timeConsume);
                        reportToServer(offset, server, sntpClient.getServerAddress());
                        return null;
                    }
                }
                long timeConsume = SystemClock.elapsedRealtime() - startTime;
                NtpTimeSync.this.onSyncFailed("sntp server all error", "2", timeConsume);
                return null;
            }
        }.execute();
    }

    @Override
    protected void onSyncSucceeded(long offset, long serverTime, String clientTypeTag, String clientTypeCode, long costTime) {
        super.onSyncSucceeded(offset, serverTime, clientTypeTag, clientTypeCode, costTime);
        // Runs after the base class has cached the NTP offset, which the API check's reportOffset
        // reads.
        if (apiTestSync != null) {
            apiTestSync.trySync();
        }
    }

    public static final String[] ntpServers = new String[]{"cn.pool.ntp.org", "pool.ntp.org", "tw.pool.ntp.org"};

    private static void reportToServer(long offset, String server, String serverAddress) {
        // 600 * 1000 ms is ten minutes, e.g. an offset of -700000 ms exceeds it and is sent along
        // with local and corrected timestamps; the response is ignored.
        if (isOffsetLarge(offset)) {
            long nowTimeStamp = System.currentTimeMillis();
            BanmaRetrofitService.init().createService(TimeApi.class).checkAppTime(
                    String.valueOf(nowTimeStamp),
                    String.valueOf(nowTimeStamp + offset),
                    server, serverAddress, "1"
            ).subscribe(new BaseSubscriber() {
                @Override
                public void onSuccess(int code, String message, Object data) {

                }

                @Override
                public void onFailure(BanmaNetError error) {

                }
            });
        }
    }

    private static boolean isOffsetLarge(long offset) {
        return Math.abs(offset) > 600 * 1000;
    }
}
