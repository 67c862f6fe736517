/*
 * Routes scan output to a BatchScanCallback, which buffers single devices itself. Single devices
 * are forwarded on the calling thread, flush runs flushBuffer on the work handler, and errors go
 * to the main thread. Platform batch results are converted to lists of BleDevice and passed
 * straight to onBatchScanResult without touching the buffer.
 */
package com.android.scancenter.scan.callback;

import android.bluetooth.le.ScanResult;
import android.os.Build;

import com.android.scancenter.scan.api.BaseScanner;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.ScanSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描结果调度回调。<br>
 * <br>
 */
public class ScanResultDispatcher implements ScanResultListener {
    /**
     * 一次性获取更多扫描结果的回调
     */
    private final BatchScanCallback batchCallback;

    /**
     * 回调处理
     * 可用于回调到主线程
     */
    private final BaseScanner.CallbackHandler mainPoster;

    /**
     * 扫描结果处理handler
     */
    private final BaseScanner.ResultHandler workPoster;

    /**
     * 添加结果调度回调。<br>
     *
     * @param batchCallback 批量扫描结果回调
     * @param mainPoster 主线程回调处理器
     * @param scanPolicy 扫描策略
     * @param workPoster 扫描结果处理handler
     */
    public ScanResultDispatcher(BatchScanCallback batchCallback,
                                BaseScanner.CallbackHandler mainPoster,
                                ScanSettings.ScanPolicy scanPolicy,
                                BaseScanner.ResultHandler workPoster) {
        this.batchCallback = batchCallback;
        this.mainPoster = mainPoster;
        this.workPoster = workPoster;
    }

    @Override
    public void flush() {
        if (batchCallback != null) {
            // flushBuffer runs on workPoster, and flushBuffer itself then posts onFinish to the
            // main looper.
            workPoster.post(new Runnable() {
                @Override
                public void run() {
                    if (batchCallback != null) {
                        batchCallback.flushBuffer();
                    }
                }
            });
        }
    }

    @Override
    public void onDevice(final BleDevice dev) {
        if (batchCallback != null) {
            batchCallback.onThreadReceivedResult(dev);
        }
    }

    @Override
    public void onError(final Exception e) {
        if (batchCallback != null) {
            mainPoster.post(new Runnable() {
                @Override
                public void run() {
                    if (batchCallback != null) {
                        batchCallback.onFailed(e);
                    }
                }
            });
        }
    }

    @Override
    public void onScanResults(List<ScanResult> results) {
        // Nothing is delivered below API 21 or for a null list; an empty list still leads to an
        // onBatchScanResult call with an empty batch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && results != null) {
            List<BleDevice> batchResult = new ArrayList<>();
            for (ScanResult result : results) {
                // A result without a scan record gives a BleDevice whose record bytes are null,
                // not an empty array.
                byte[] scanRecord = null;
                if (result.getScanRecord() != null) {
                    scanRecord = result.getScanRecord().getBytes();
                }

                BleDevice dev = new BleDevice(result.getDevice(), result.getRssi(), scanRecord,
                        result.getTimestampNanos());
                batchResult.add(dev);
            }

            if (batchCallback != null) {
                // This batch goes straight to the subclass and is not merged with the devices
                // buffered from onDevice.
                batchCallback.onBatchScanResult(batchResult);
            }
        }
    }
}
