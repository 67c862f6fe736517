package com.android.scancenter.scan.callback;

import android.bluetooth.le.ScanResult;

import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

/**
 * 扫描结果回调。<br>
 * <br>
 */
public interface ScanResultListener {
    /**
     * 刷新buffer.
     */
    void flush();

    /**
     * 通知新的设备.<br>
     *
     * @param dev 新扫到的蓝牙设备
     */
    void onDevice(BleDevice dev);

    /**
     * 通知扫描错误.<br>
     *
     * @param e 异常
     */
    void onError(Exception e);

    /**
     * 通知扫描结果.<br>
     *
     * @param results 扫描结果
     */
    void onScanResults(List<ScanResult> results);
}
