/*
 * Requires both BLUETOOTH and BLUETOOTH_ADMIN to be granted to the app's own package, checked
 * through PackageManager. On failure it reports only onFailed with a BluetoothPermissionException,
 * without the onStart(false) call the other checks make, and stops the chain.
 */
package com.android.scancenter.scan.chain;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;

import com.android.scancenter.scan.exception.BluetoothPermissionException;

/**
 * 检验蓝牙扫描需要的权限
 */
public class BluetoothPermissionHandler implements ScanChainHandler {
    /**
     * 判断是否拥有蓝牙权限
     *
     * @param context 扫描上下文
     * @return true为拥有权限，false为没有权限
     */
    private boolean hasBluetoothPermission(ChainContext context) {
        PackageManager pm = context.getContext().getPackageManager();
        String packageName = context.getContext().getPackageName();

        // A null PackageManager counts as a missing permission; the checks short-circuit, so
        // BLUETOOTH_ADMIN is queried only when BLUETOOTH is granted.
        return pm != null && pm.checkPermission(android.Manifest.permission.BLUETOOTH,
                packageName) == PackageManager.PERMISSION_GRANTED
                && pm.checkPermission(android.Manifest.permission.BLUETOOTH_ADMIN,
                packageName) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    @SuppressLint("UseCheckPermission")
    public boolean handle(ChainContext context) {
        //检测有无权限
        if (hasBluetoothPermission(context)) {
            return context.proceed();
        } else {
            context.getCallback().onFailed(new BluetoothPermissionException());
            return false;
        }
    }
}
