package com.meituan.banma.starfire.csi;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.permission.PermissionChecker2;
import com.meituan.banma.permission.PermissionConstants;
import com.meituan.banma.csi.service.business.IHelmet;
import com.meituan.banma.starfire.helmet.HelmetBluetoothManager;

/**
 * IHelmet over the app's helmet Bluetooth manager and the adapter's state. Connecting needs the
 * helmet's address, which only the helmet's launch link carries, so the connect and permission
 * calls are not answered, nor is a classic (BT) connection, which the app does not make.
 */
public class HelmetImpl implements IHelmet {

    @Override
    public boolean isHelmetConnect(int type) {
        if (type != BLE_CONNECT_TYPE) {
            throw new UnsupportedOperationException();
        }
        return HelmetBluetoothManager.getInstance().connected;
    }

    @Override
    public int getBluetoothState(String sceneToken) {
        Context context = CsiContexts.context();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return BLUETOOTH_BLE_NOT_SUPPORTED;
        }
        if (!adapter.isEnabled()) {
            return BLUETOOTH_DISABLE;
        }
        return PermissionChecker2.isGranted(context, PermissionConstants.Group.LOCATION)
                ? BLUETOOTH_ENABLE_HAS_LOCATION_PERMISSION : BLUETOOTH_ENABLE_NOT_HAS_LOCATION_PERMISSION;
    }

    @Override
    public void jumpBluetoothSetting() {
        CsiContexts.start(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    @Override
    public void bleConnect(int from) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void btConnect(CsiCallback<Boolean> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void requestBluetoothPermission(String sceneToken) {
        throw new UnsupportedOperationException();
    }
}
