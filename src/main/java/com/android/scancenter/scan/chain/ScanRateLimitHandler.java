/*
 * Refuses to start a scan on API 24 or later when the ScanApi timestamp list holds at least five
 * entries and the first is still under 30 seconds old. When a scan is allowed, it starts the scan
 * on the main thread, posting there if needed, and then proceeds, so any later handlers run after
 * the start has been issued or queued.
 */
package com.android.scancenter.scan.chain;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.scancenter.scan.api.ScanApi;
import com.android.scancenter.scan.exception.ScanTimesExceededException;
import com.android.scancenter.scan.util.DeviceStateUtils;

import java.util.List;

/**
 * 扫描频率校验
 */
public class ScanRateLimitHandler implements ScanChainHandler {
    private final ScanApi scanApi;

    public ScanRateLimitHandler(ScanApi scanApi) {
        this.scanApi = scanApi;
    }

    /**
     * 检查是否超过规定时间内被允许的扫描次数
     *
     * @return true为已经超过限制次数，false为没有
     */
    synchronized boolean isRateLimited() {
        //30秒钟调用5次startScan()就会返回失败
        //仅限Android7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<Long> timestamps = this.scanApi.getTimestamps();
            // Example: five entries with the first at 10000 ms of elapsed time give a difference
            // of 25000 at 35000, which is limited; at 41000 the difference is 31000 and scanning
            // is allowed.
            if (timestamps.size() < 5) {
                return false;
            }
            //距最早一次记录的时间
            long timeDifference = SystemClock.elapsedRealtime() - timestamps.get(0);
            //已有5次以上记录且最早一次在30s之内，则返回出错
            return timeDifference < 30000;
        }
        return false;
    }

    @Override
    public boolean handle(final ChainContext context) {
        //检查扫描频率是否太大，频率太大则失败
        if (!isRateLimited()) {
            //如果扫描的频率在允许范围内则开始扫描
            //如果是主线程那么直接扫描
            if (DeviceStateUtils.isMainThread()) {
                scanApi.startScan(context.getSettings(), context.getCallback());
            } else {//如果不是主线程那么在主线程扫描
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        scanApi.startScan(context.getSettings(), context.getCallback());
                    }
                });
            }
            //正常通过检验流程
            return context.proceed();
        } else {
            //以回调的方式报错
            context.getCallback().onStart(false);
            // The exception carries the milliseconds since the first timestamp, the same value the
            // limit check compared with 30000.
            context.getCallback().onFailed(new ScanTimesExceededException(SystemClock.elapsedRealtime()
                    - this.scanApi.getTimestamps().get(0)));
            return false;
        }
    }
}
