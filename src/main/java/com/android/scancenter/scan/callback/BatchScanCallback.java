/*
 * Buffers devices that arrive through onThreadReceivedResult and hands them to the subclass
 * through onBatchScanResult, in lists of at most 100; onReceivedResult does nothing. flushBuffer
 * delivers whatever remains and then posts onFinish to the main looper, so a caller gets the last
 * batch before the finish signal.
 */
package com.android.scancenter.scan.callback;

import android.os.Handler;
import android.os.Looper;

import com.android.scancenter.scan.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙扫描批量回调
 */
public abstract class BatchScanCallback implements com.android.scancenter.scan.callback.ScanCallback {

    /**
     * 缓存大小
     */
    private static final int MAX_LENGTH = 100;

    /**
     * 临时存放扫描到的结果，如果大于指定的大小，则回调结果
     */
    private final List<BleDevice> compatBle4Batch = new ArrayList<>();

    /**
     * 将结果回调给app，并清空buffer
     */
    public final void flushBuffer() {
        if (compatBle4Batch != null && !compatBle4Batch.isEmpty()) {
            onBatchScanResult(new ArrayList<>(compatBle4Batch));
            // A copy of the buffer is passed to onBatchScanResult, so clearing it here does not
            // affect the receiver.
            compatBle4Batch.clear();
        }
        // onFinish gets a new empty list here, so the batches already delivered are the only
        // record of the results.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BatchScanCallback.this.onFinish(new ArrayList<>());
            }
        });

    }

    @Override
    public final void onReceivedResult(BleDevice dev) {
    }

    @Override
    public final void onThreadReceivedResult(BleDevice dev) {
        // The size check runs before the add, so the 101st device first sends out the 100 buffered
        // ones and then starts a new buffer that holds only itself.
        if (compatBle4Batch.size() >= MAX_LENGTH) {
            onBatchScanResult(new ArrayList<>(compatBle4Batch));
            compatBle4Batch.clear();
        }
        compatBle4Batch.add(dev);
    }

    /**
     * 批量回调处理
     *
     * @param batchData 批量扫描结果
     */
    public abstract void onBatchScanResult(List<BleDevice> batchData);

}
