/*
 * Exposes Bluetooth and smart-helmet calls to React Native under the name "BleBridge". Status
 * queries read the adapter or audio state and resolve at once with a "status" map. Scan, connect
 * and command calls each set their own HelmetCallback on the shared HelmetConnector instance, and
 * its onStatus resolves the caller's Promise through bleResolve. During a command call, helmet
 * data arriving through onEvent is forwarded to JavaScript as the "BleHelmetEvent" event on the UI
 * thread.
 */
package com.meituan.banma.starfire.mrn.bridge;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.android.mrn.engine.MRNEventEmitter;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.bluetooth.util.BluetoothAdapterUtils;
import com.meituan.banma.starfire.helmet.HelmetBluetoothManager;
import com.meituan.banma.starfire.helmet.HelmetCallback;
import com.meituan.banma.starfire.h.connect.HelmetConnector;
import com.meituan.banma.starfire.h.connect.HelmetPrefs;
import com.meituan.banma.starfire.audio.VoicePromptConfig;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生模块，
 * RN侧和头盔开放出的一些接口.
 */
public class BleBridgeModule extends ReactContextBaseJavaModule {

    private static final String NAME = "BleBridge";
    private static final String TAG = "bluetooth";

    /**
     * Kept so that sendEventToRn can emit events through the context this module was created with.
     */
    private ReactApplicationContext reactContext;

    public BleBridgeModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * 返回蓝牙状态：0为可用，-1为不可用
     */
    @ReactMethod
    public void isBleEnabled(Promise promise) {
        Map<String, Object> result = new HashMap<>();
        result.put("status", BluetoothAdapterUtils.isBluetoothEnabled() ? 0 : -1);
        promise.resolve(Arguments.makeNativeMap(result));
    }

    /**
     * 打开系统设置的蓝牙连接界面，进行蓝牙的配对。
     */
    @ReactMethod
    public void openSystemBle() {

        // Runs on the calling bridge thread and is not posted to the UI thread; a null or dead
        // activity only shows a toast.
        final Activity activity = getCurrentActivity();
        if (!DialogUtils.isContextAlive(activity)) {
            ToastUtil.showToast("跳转系统的蓝牙设置界面失败");
            return;
        }
        try {
            Intent mIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            activity.startActivity(mIntent);
        } catch (Exception e) {
            ToastUtil.showToast("跳转系统的蓝牙设置界面失败");
        }
    }

    /**
     * 检查蓝牙设备的连接状态：1为已连接，-1为未连接
     */
    @ReactMethod
    public void getBluetoothConnectStatus(Promise promise) {
        // The status comes from the Bluetooth audio connection check in VoicePromptConfig, not
        // from HelmetConnector.
        boolean connected = VoicePromptConfig.getInstance().isBluetoothAudioConnected();

        Map<String, Object> result = new HashMap<>();
        result.put("status", connected ? 1 : -1);
        promise.resolve(Arguments.makeNativeMap(result));
    }

    /**
     * 开启智能头盔扫描 && 连接流程
     *
     * @param mac     头盔蓝牙Mac地址
     * @param promise 连接回调后返回结果
     */
    @ReactMethod
    public void bleScanConnect(String mac, final int cache, final Promise promise) {
        Logger.log(TAG, "开启智能头盔扫描和连接流程。" + "头盔蓝牙Mac地址：" + mac);

        // The Promise is resolved from onStatus, so it settles only when HelmetConnector reports a
        // status code; events are ignored on this path.
        HelmetConnector.getInstance().setListener(new HelmetCallback() {
            @Override
            public void onStatus(int code) {
                Logger.logObject(TAG, "bleScanConnect.connectCallback code:" + code);

                bleResolve(promise, code);
            }

            @Override
            public void onEvent(WritableNativeMap event) {

            }
        });

        // mac为空时先扫描头盔
        if (TextUtils.isEmpty(mac)) {
            // With no mac the helmet is found by scanning; otherwise checkAndConnect goes straight
            // to the given address.
            HelmetConnector.getInstance().startScan();
        } else {
            HelmetConnector.getInstance().checkAndConnect(mac);
        }
    }

    /**
     * 蓝牙接收到数据后，发送事件通知给RN。
     *
     * @param name     事件名
     * @param eventMap 事件数据
     */
    public void sendEventToRn(String name, WritableMap eventMap) {
        // Sends the event through MRNEventEmitter.emit using the stored reactContext.
        MRNEventEmitter.emit(reactContext, name, eventMap);
    }

    /**
     * 开启智能头盔写入指令流程。
     *
     * @param cmd     写入指令
     * @param promise 用于返回指令的执行结果
     */
    @ReactMethod
    public void bleSetCommand(String cmd, final Promise promise) {
        Logger.log(TAG, "开启智能头盔写入指令流程。 写入指令：" + cmd);

        // An empty command resolves with code -1 before any listener is set or notification is
        // enabled.
        if (TextUtils.isEmpty(cmd)) {
            bleResolve(promise, -1);
            return;
        }
        // Unlike the listener in bleScanConnect, this one forwards onEvent data to JavaScript
        // while it is set.
        HelmetConnector.getInstance().setListener(new HelmetCallback() {

            @Override
            public void onStatus(int code) {
                Logger.logObject(TAG, "bleSetCommand.connectCallback code:" + code);

                bleResolve(promise, code);
            }

            @Override
            public void onEvent(final WritableNativeMap eventMap) {
                // The event is emitted from the UI thread, and eventMap is declared final so the
                // Runnable can send it later.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendEventToRn("BleHelmetEvent", eventMap);
                    }
                });
            }
        });

        // Notifications are enabled before any send, and they are also enabled when the command
        // turns out to be unsupported.
        HelmetBluetoothManager.getInstance().enableNotify();

        // Commands match case-insensitively. Any other value shows a toast and resolves with code
        // -1, and no command is sent.
        if (cmd.equalsIgnoreCase("info")) {
            HelmetBluetoothManager.getInstance().sendInfo();
        } else if (cmd.equalsIgnoreCase("storage")) {
            HelmetBluetoothManager.getInstance().sendStorage();
        } else if (cmd.equalsIgnoreCase("diagnose")) {
            HelmetBluetoothManager.getInstance().sendDiagnose();
        } else {
            ToastUtil.showToast("当前指令，暂不支持哦～");
            bleResolve(promise, -1);
        }
    }

    /**
     * 断开与头盔的蓝牙连接。
     */
    @ReactMethod
    public void bleDisconnect(Promise promise) {
        Logger.log(TAG, "开启智能头盔断开连接流程");

        // Resolves with code 0 right after calling disconnect, without waiting for any callback.
        HelmetBluetoothManager.getInstance().disconnect();
        bleResolve(promise, 0);
    }

    /**
     * 统一返回结果、蓝牙状态。
     */
    private void bleResolve(Promise promise, int code) {
        // Every helmet result has the same shape: the code plus the name and firmware version
        // stored in HelmetPrefs, so JavaScript gets the last saved helmet details with each code.
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("name", HelmetPrefs.getName());
        result.put("firmwareVersion", HelmetPrefs.getFirmwareVersion());
        promise.resolve(Arguments.makeNativeMap(result));
    }


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}
