package com.android.scancenter.scan.callback;

import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

/**
 * 蓝牙扫描结果回调方法
 */
public interface ScanCallback {
    /**
     * 开启扫描
     *
     * @param state 成功或者失败
     */
    void onStart(boolean state);

    /**
     * 在异步线程回调扫描结果.<br>
     *
     * @param dev 已扫描的BLE设备
     */
    void onThreadReceivedResult(BleDevice dev);

    /**
     * 在主线程回调扫描结果.<br>
     *
     * @param dev 已扫描的BLE设备
     * @see #onThreadReceivedResult(BleDevice)
     */
    void onReceivedResult(BleDevice dev);

    /**
     * 扫描失败回调信息.<br>
     *
     * @param e 异常
     */
    void onFailed(Exception e);

    /**
     * 扫描结束回调.<br>
     *
     * @param mDevices 所有已扫描的蓝牙设备
     */
    void onFinish(List<BleDevice> mDevices);
}
