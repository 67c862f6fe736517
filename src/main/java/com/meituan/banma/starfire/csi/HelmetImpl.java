package com.meituan.banma.starfire.csi;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.permission.PermissionChecker;
import com.meituan.banma.permission.PermissionConstants;
import com.meituan.banma.csi.service.business.IHelmet;
import com.meituan.banma.starfire.audio.VoicePromptConfig;
import com.meituan.banma.starfire.h.connect.HelmetConnector;
import com.meituan.banma.starfire.helmet.HelmetBluetoothManager;
import com.meituan.banma.starfire.library.permission.PermissionRequests;

/**
 * IHelmet over the app's helmet Bluetooth manager and connector and the adapter's state; the
 * Bluetooth permission request asks the location group that the state checks. What a classic
 * (BT) connect answers is not in the tree, so that call is not answered.
 */
public class HelmetImpl implements IHelmet {

    /**
     * BLE: the helmet manager's connection; BT: a Bluetooth audio (A2DP or headset) connection.
     */
    @Override
    public boolean isHelmetConnect(int type) {
        return type == BLE_CONNECT_TYPE ? HelmetBluetoothManager.getInstance().connected
                : VoicePromptConfig.getInstance().isBluetoothAudioConnected();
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
        return PermissionChecker.isGranted(context, PermissionConstants.Group.LOCATION)
                ? BLUETOOTH_ENABLE_HAS_LOCATION_PERMISSION : BLUETOOTH_ENABLE_NOT_HAS_LOCATION_PERMISSION;
    }

    @Override
    public void jumpBluetoothSetting() {
        CsiContexts.start(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    /**
     * Scans for the helmet and connects to it, as the MRN helmet bridge does without an address.
     */
    @Override
    public void bleConnect(int from) {
        HelmetConnector.getInstance().startScan();
    }

    @Override
    public void btConnect(CsiCallback<Boolean> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void requestBluetoothPermission(String sceneToken) throws CsiException {
        PermissionRequests.with(CsiContexts.activity()).permission(PermissionConstants.Group.LOCATION).start();
    }
}
