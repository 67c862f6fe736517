/*
 * Checks batch support, and only for mode 3 (batch): it needs either offloaded batching in
 * hardware on API 21 or later, or a filter that declares batch support. Otherwise it reports
 * onStart(false) and an InvalidTypeException and stops the chain. Every other mode passes straight
 * to the next handler.
 */
package com.android.scancenter.scan.chain;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import com.android.scancenter.scan.exception.InvalidTypeException;
import com.android.scancenter.scan.util.BleScannerHelper;

/**
 * <p>
 * 校验当前设备是否支持批量扫描<br>
 */
public class BatchSupportHandler implements ScanChainHandler {
    @Override
    public boolean handle(ChainContext context) {
        // 只有当前模式为 batch（3），才判断底层支不支持。
        if (context.getSettings().getMode() == 3) {
            //判断当前设备是否支持蓝牙批量扫描
            BleScannerHelper mBleHelper = new BleScannerHelper(BluetoothAdapter.getDefaultAdapter());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mBleHelper.isOffloadedBatchingSupported()) {
                return context.proceed();
            } else {
                // 过滤配置允许批量扫描时继续，否则报错
                if (context.getSettings().getFilter().isBatchSupported()) {
                    return context.proceed();
                } else {
                    // Returning false without calling proceed stops the chain, so no later handler
                    // runs.
                    context.getCallback().onStart(false);
                    context.getCallback().onFailed(new InvalidTypeException("当前设备 不支持蓝牙批量扫描"));
                    return false;
                }
            }
        } else {
            // 非batch模式直接继续
            return context.proceed();
        }
    }
}
