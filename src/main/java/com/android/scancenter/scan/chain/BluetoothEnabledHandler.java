/*
 * Lets the chain go on only when a default Bluetooth adapter exists and is enabled; otherwise it
 * reports onStart(false) and then a BluetoothStateException, and returns false without calling
 * proceed.
 */
package com.android.scancenter.scan.chain;

import android.bluetooth.BluetoothAdapter;

import com.android.scancenter.scan.exception.BluetoothStateException;

/**
 * 检验蓝牙是否可用
 */
public class BluetoothEnabledHandler implements ScanChainHandler {
    /**
     * 判断蓝牙是否打开
     * BluetoothAdapter.getDefaultAdapter()：如果返回null，就是说该设备 不支持蓝牙
     * 返回true,就是蓝牙是打开的。
     *
     * @return true为蓝牙打开，false为蓝牙关闭
     */
    private boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no adapter is treated the same as one with Bluetooth switched off.
        if (adapter == null) {
            return false;
        }
        return adapter.isEnabled();
    }

    @Override
    public boolean handle(ChainContext context) {
        //判断蓝牙是否打开
        if (isBluetoothEnabled()) {
            return context.proceed();
        } else {
            context.getCallback().onStart(false);
            context.getCallback().onFailed(new BluetoothStateException(false, null));
            return false;
        }
    }
}
