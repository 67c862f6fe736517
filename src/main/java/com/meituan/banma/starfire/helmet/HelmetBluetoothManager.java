/*
 * Drives a single BLE helmet link from a React Native screen. connect checks the MAC, the adapter
 * and the location permission, then scans for that exact address; a match stops the scan,
 * connects, and parses hardware and firmware versions from the advertisement. Outcomes go to one
 * shared HelmetCallback as numeric onStatus codes, while adapter and link changes are posted as
 * IntEvents. The scanning, connecting and connected flags, macAddress and callback are shared by
 * these steps and by the later send commands, notify calls and disconnect, which all address
 * macAddress. Diagnose replies arrive through onDataReceived and are forwarded only while
 * commandMode is DIAGNOSE.
 */
package com.meituan.banma.starfire.helmet;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.bluetooth.BluetoothManager;
import com.meituan.banma.bluetooth.utils.BleUtils;
import com.meituan.banma.bluetooth.util.BluetoothAdapterUtils;
import com.meituan.banma.bluetooth.core.listener.BluetoothStateListener;
import com.meituan.banma.bluetooth.core.listener.ConnectStatusListener;
import com.meituan.banma.bluetooth.core.options.BleConnectOptions;
import com.meituan.banma.bluetooth.core.response.ConnectCallback;
import com.meituan.banma.bluetooth.core.response.NotifyCancelCallback;
import com.meituan.banma.bluetooth.core.response.WriteResultCallback;
import com.meituan.banma.bluetooth.gattmodel.BleGattProfile;
import com.meituan.banma.bluetooth.scan.ScanRequest;
import com.meituan.banma.bluetooth.scan.ScanResult;
import com.meituan.banma.bluetooth.scan.listener.ScanListener;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.common.event.EventTypes;
import com.meituan.banma.starfire.common.model.BaseModel;
import com.meituan.banma.starfire.h.connect.HelmetConnector;
import com.meituan.banma.starfire.h.connect.HelmetPrefs;
import com.meituan.banma.starfire.h.monitor.HelmetMonitor;
import com.meituan.banma.starfire.h.transfer.NotifyAssembler;
import com.meituan.banma.starfire.h.util.HelmetUtils;
import com.meituan.banma.starfire.library.permission.PermissionListener;
import com.meituan.banma.starfire.library.permission.PermissionRequests;
import com.meituan.banma.starfire.utility.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class HelmetBluetoothManager extends BaseModel {

    // 服务、通知特征、写特征UUID
    private static final UUID SERVICE_UUID = UUID.fromString("0000a8a0-0000-1000-8000-00805f9b34fb");
    /**
     * Replies arrive on this characteristic; enableNotify subscribes to it through a
     * NotifyAssembler and cancelNotify unsubscribes.
     */
    private static final UUID NOTIFY_CHAR_UUID = UUID.fromString("0000a8a4-0000-1000-8000-00805f9b34fb");
    /**
     * Each send method writes its fixed byte string to this characteristic.
     */
    private static final UUID WRITE_CHAR_UUID = UUID.fromString("0000a8a3-0000-1000-8000-00805f9b34fb");

    // 蓝牙参数
    private String macAddress = "";
    /**
     * Set by each send method before its write and never reset, so the last command sent decides
     * whether onDataReceived forwards an incoming reply.
     */
    private String commandMode = "";

    public String firmwareVersion;    // 固件版本，如：2.2
    public String hardwareVersion;   // 硬件版本
    /**
     * Hardware major and minor from the last parsed advertisement; parseFirmwareVersion uses them
     * to choose between the A.B and A.B.C firmware formats.
     */
    private int versionMajor;
    private int versionMinor;

    /**
     * 是否正在扫描
     */
    public boolean scanning = false;

    /**
     * 是否正在连接
     */
    public boolean connecting = false;

    /**
     * 是否已经连接
     */
    public boolean connected = false;

    /**
     * 是否扫描到目标设备
     */
    private boolean targetFound = false;

    /**
     * Receiver of every status and event. It is replaced by each connect call that gets past the
     * busy check and cleared by disconnect, so reports after disconnect are dropped.
     */
    private HelmetCallback callback = null;

    /**
     * Main-looper handler whose pending work disconnect clears.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothStateListener bluetoothStateListener = null;

    /**
     * Registered per MAC in connectDevice and removed in disconnect; it keeps connected in step
     * with the link.
     */
    private ConnectStatusListener connectStatusListener = new ConnectStatusListener() {
        @Override
        public void onStatusChanged(String mac, int status) {


            Logger.debug("bluetooth", "ble connect status " + status);

            // Any status other than 16 counts as a disconnect; if the adapter itself is off, the
            // callback gets -5 instead of the status-5 event.
            if (status != 16) {
                connected = false;
                Logger.info("bluetooth", "helmet disconnect");
                if (!BluetoothAdapterUtils.isBluetoothEnabled()){
                    reportStatus(-5);
                }else{
                    sendBluetoothStatus(5);    // 蓝牙状态：连接已断开
                }
            }else if(status == 16){
                connected = true;
                sendBluetoothStatus(4);    // 发送已连接状态
            }
        }
    };

    /**
     * Returns the one instance that InstanceHolder builds lazily.
     */
    public static HelmetBluetoothManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Both the mrn_entry and mrn_component query parameters must equal the helmet module name; any
     * other URI, or null, leaves the listeners untouched.
     */
    public void handleLaunchUri(Uri uri) {
        // 仅在进入智能头盔模块时进行处理
        if (uri != null && TextUtils.equals("starfire-smart-helmet", uri.getQueryParameter("mrn_entry")) &&
                TextUtils.equals("starfire-smart-helmet", uri.getQueryParameter("mrn_component"))) {
            Logger.debug("bluetooth", "进入智能头盔模块：" + uri.toString());

            // 蓝牙开关状态监听
            if (bluetoothStateListener != null) {
                // Dropping the previous listener first keeps repeated launches from stacking
                // duplicate toggle events and toasts.
                BluetoothProvider.getManager().unregisterBluetoothStateListener(bluetoothStateListener);
            }
            bluetoothStateListener = new BluetoothStateListener() {
                @Override
                public void onStateChanged(boolean opened) {
                    Logger.debug("bluetooth", "蓝牙开关状态：" + (opened ? "开启" : "关闭"));
                    sendBluetoothStatus(opened ? 1 : 2); // 蓝牙状态：1开，2关
                    ToastUtil.showToast(opened ? "手机蓝牙已开启" : "手机蓝牙已关闭");
                }
            };
            BluetoothProvider.getManager().registerBluetoothStateListener(bluetoothStateListener);
        }
    }

    /**
     * 解绑
     */
    public void release() {
        // Undoes the handleLaunchUri registration and clears HelmetConnector listeners; the BLE
        // link itself is left to disconnect.
        if (bluetoothStateListener != null) {
            BluetoothProvider.getManager().unregisterBluetoothStateListener(bluetoothStateListener);
        }
        HelmetConnector.getInstance().clearListener();
    }

    /**
     * 连接蓝牙入口
     */
    public void connect(@NonNull String mac, @NonNull final HelmetCallback helmetCallback) {
        // 正在扫描或正在连接
        if (scanning || connecting) {
            // A second connect while busy returns without storing its callback, so results still
            // go to the first caller.
            Logger.info("bluetooth", "no need check and start");
            Logger.info("bluetooth", "scanning " + scanning);
            Logger.info("bluetooth", "connecting " + connecting);
            return;
        }

        // Stored before validation so the -4 (unsupported), -5 and -3 failures below reach this
        // caller.
        callback = helmetCallback;

        // 开启扫描
        if (StringUtils.isMacAddress(mac)) {
            if (!BluetoothAdapterUtils.isBluetoothSupported()) {
                reportStatus(-4);
                return;
            }

            if (!BluetoothAdapterUtils.isBluetoothEnabled()) { // 蓝牙开关未打开，不再扫描
                ToastUtil.showToastById(R.string.helmet_ble_disable_error, true);
                reportStatus(-5);
                HelmetMonitor.getInstance().reportEvent("btSwitchOff");    // 监控：头盔蓝牙开关没有开启
                return;
            }
            // macAddress is set only after the MAC and adapter checks pass; a rejected MAC leaves
            // the previous address in place for later commands.
            macAddress = mac;
            // 检查定位权限
            PermissionRequests.with(BluetoothManager.getContext())
                    .permission(new String[]{"android.permission.ACCESS_FINE_LOCATION"})
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            // Stored again because disconnect can clear callback while the
                            // permission request is still pending.
                            callback = helmetCallback;
                            startScan();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // Denial and cancel both end with -12 and no scan.
                            reportStatus(-12);
                            ToastUtil.showToastById(R.string.helmet_ble_location_permission_error, true);
                        }

                        @Override
                        public void cancel() {
                            reportStatus(-12);
                            ToastUtil.showToastById(R.string.helmet_ble_location_permission_error, true);
                        }
                    })
                    .start();
        } else {
            ToastUtil.showToastById(R.string.helmet_ble_mac_address_error, true);
            reportStatus(-3);
        }
    }

    /**
     * 调用扫描
     */
    private void startScan() {
        // Reset for each scan so a match from an earlier scan doesn't suppress this scan's
        // not-found report.
        targetFound = false;

        // If the target is not seen, the scan ends through onStop and reports -4.
        ScanRequest request = new ScanRequest.Builder()
                .scanBle(5000, 1)
                .build();

        BluetoothProvider.getManager().startScan(request, scanCallback);
    }

    /**
     * 连接
     */
    private void connectDevice(ConnectCallback connectCallback) {
        // The status listener is registered right after the connect request, so link changes for
        // macAddress drive connected and the status events.
        BluetoothProvider.getManager().connect(macAddress, new BleConnectOptions.Builder()
                .setConnectRetry(1)
                .setConnectTimeout(10000)
                .setServiceDiscoverRetry(2)
                .setServiceDiscoverTimeout(10000)
                .build(), connectCallback);

        BluetoothProvider.getManager().registerConnectStatusListener(macAddress, connectStatusListener);
    }

    private void connectHelmet() {
        // Blocks new connect calls until onConnectResult clears it, whatever the outcome.
        connecting = true;
        connectDevice(new ConnectCallback() {
            @Override
            public void onConnectResult(int code, BleGattProfile profile) {
                connecting = false;
                // Code 0 is reported as status 0; any other library code is passed to the callback
                // unchanged.
                if (code == 0) {
                    Logger.info("bluetooth", "helmet connect success");
                    reportStatus(0);

                    HelmetMonitor.getInstance().reportEvent("btConSuccess");    // 监控：头盔蓝牙连接成功
                } else {
                    reportStatus(code);
                    Logger.info("bluetooth", "helmet connect failed。 code=" + code);

                    HelmetMonitor.getInstance().reportEventWithCode("btConFail", code);    //监控：头盔蓝牙连接失败
                }
            }
        });
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // 停止扫描
        BluetoothProvider.getManager().stopScan();

        // 关闭通知
        cancelNotify();

        // 停止所有排队&回调
        handler.removeCallbacksAndMessages(null);

        // 清除连接状态监听者
        BluetoothProvider.getManager().unregisterConnectStatusListener(macAddress, connectStatusListener);

        // 断开连接
        BluetoothProvider.getManager().disconnect(macAddress);
        // The status listener was unregistered just above, so connected is cleared here rather
        // than by it.
        connected = false;

        Logger.debug("bluetooth", "helmet disconnect");

        //清理储存的SN等数据
        HelmetPrefs.clearAll();
        // Cleared after the prefs are wiped; later reportStatus and sendResultToJs calls do
        // nothing until connect stores a new callback.
        callback = null;
    }

    // ------------------------------------------ 通知操作 --------------------------------------

    /**
     * 扫描回调
     */
    private ScanListener scanCallback = new ScanListener() {
        @Override
        public void onStart() {
            // scanning stays true from onStart until onStop or onError, and while it is true
            // connect refuses to start.
            scanning = true;
            Logger.debug("bluetooth", "start ble scan");
        }

        @Override
        public void onResult(ScanResult scanResult) {
            Logger.debug("bluetooth", "BLE.onDeviceFounded " + scanResult.getAddress());

            // targetFound stops repeat results for the same address from connecting twice. It also
            // stops onStop and onError from reporting -4 after a match.
            if (!targetFound && TextUtils.equals(macAddress, scanResult.getAddress())) {
                // The device name is saved and the scan stopped before connecting; onDeviceFound
                // then parses the advertisement that matched.
                targetFound = true;
                HelmetPrefs.setName(scanResult.device.getName());    // 保存蓝牙名称
                BluetoothProvider.getManager().stopScan(); // 停止扫描
                // 连接头盔
                connectHelmet();

                onDeviceFound(scanResult);

                Logger.debug("bluetooth", "ble scan find target device");

                Logger.debug("bluetooth", "ble helmetInfo " + HelmetUtils.hexToString(BleUtils.bytesToHex(scanResult.scanRecord)));

                HelmetMonitor.getInstance().reportEvent("btScanSuccess");    // 监控：头盔蓝牙扫描到设备
            }
        }

        @Override
        public void onStop() {
            scanning = false;
            if (!targetFound) {
                reportStatus(-4);
                HelmetMonitor.getInstance().reportEvent("btScanFail");    // 监控：头盔蓝牙没有扫描到指定设备
                Logger.debug("bluetooth", "ble scan over but target device not found");
            }
            Logger.debug("bluetooth", "BLE.onScanStopped");
        }

        @Override
        public void onError() {
            // Same not-found handling as onStop, for a scan that ends in error.
            scanning = false;
            if (!targetFound) {
                reportStatus(-4);
                HelmetMonitor.getInstance().reportEvent("btScanFail");    // 监控：头盔蓝牙没有扫描到指定设备
                Logger.debug("bluetooth", "ble scan canceled but target device not found");
            }
            Logger.debug("bluetooth", "BLE.onScanCanceled");
        }
    };

    public void enableNotify() {
        // Each call cancels the notification first, then starts it again with a new
        // NotifyAssembler for the same service and characteristic.
        cancelNotify();

        BluetoothProvider.getManager().startNotify(macAddress, SERVICE_UUID, NOTIFY_CHAR_UUID, new NotifyAssembler(SERVICE_UUID, NOTIFY_CHAR_UUID));
    }

    public void cancelNotify() {

        // The cancel result is only logged; disconnect calls this too, and it is issued even if no
        // notification was started.
        BluetoothProvider.getManager().stopNotify(macAddress, SERVICE_UUID, NOTIFY_CHAR_UUID, new NotifyCancelCallback() {
            @Override
            public void onCancelResult(int code) {
                Logger.debug("bluetooth", "cancel notify code " + code);
            }
        });
    }

    // ---------------------------------------- 写操作 ------------------------------------------------

    private static class WriteCallback implements WriteResultCallback {

        /**
         * Taken from the manager when the write is issued, so a later connect or disconnect
         * doesn't redirect this result.
         */
        HelmetCallback callback = null;
        String commandName;

        WriteCallback(String info, HelmetCallback helmetCallback) {
            commandName = info;
            callback = helmetCallback;
        }

        @Override
        public void onWriteResult(int code) {
            // Code 0 maps to status 0 and every other code to -1, unlike connect failures, which
            // pass their code through.
            if (code == 0) {
                onWriteSuccess();
            } else {
                onWriteFail();
            }
            // With the reference dropped, any further result for this write is only logged.
            callback = null;
        }

        public void onWriteSuccess() {
            if (callback != null) {
                callback.onStatus(0);
            }
            Logger.info("bluetooth", commandName + " write success");
        }

        public void onWriteFail() {
            if (callback != null) {
                callback.onStatus(-1);
            }
            Logger.info("bluetooth", commandName + " write fail");
        }
    }

    /**
     * 发送诊断指令
     */
    public void sendDiagnose() {
        // Set before the write so onDataReceived treats the reply as a diagnose result.
        commandMode = "DIAGNOSE";
        BluetoothProvider.getManager().write(macAddress, SERVICE_UUID, WRITE_CHAR_UUID,
                BleUtils.hexToBytes("AA88FD01010002"), new WriteCallback("DIAGNOSE", callback));

        Logger.info("bluetooth", "DIAGNOSE" + Arrays.toString(BleUtils.hexToBytes("AA88FD01010002")));
    }


    /**
     * 发送头盔信息指令
     */
    public void sendInfo() {
        // A reply while in INFO mode is logged by onDataReceived but not forwarded to the
        // callback.
        commandMode = "INFO";
        BluetoothProvider.getManager().write(macAddress, SERVICE_UUID, WRITE_CHAR_UUID,
                BleUtils.hexToBytes("AA88E302014D5402"), new WriteCallback("INFO", callback));

        Logger.info("bluetooth", "INFO" + Arrays.toString(BleUtils.hexToBytes("AA88E302014D5402")));
    }

    /**
     * 发送存储指令
     */
    public void sendStorage() {
        // As with INFO, replies in STORAGE mode are only logged.
        commandMode = "STORAGE";
        BluetoothProvider.getManager().write(macAddress, SERVICE_UUID, WRITE_CHAR_UUID,
                BleUtils.hexToBytes("AA88C301010002"), new WriteCallback("STORAGE", callback));

        Logger.info("bluetooth", "STORAGE" + Arrays.toString(BleUtils.hexToBytes("AA88C301010002")));
    }

    /**
     * 上报状态
     */
    private void reportStatus(int status) {
        // Drops the status silently when no callback is stored, for example after disconnect.
        if (callback != null) {
            callback.onStatus(status);
        }
    }

    /**
     * 收到广播
     */
    private void onDeviceFound(ScanResult scanResult) {
        // The version is saved even if parsing bailed out, in which case the value left from an
        // earlier advertisement, or null, is stored.
        parseFirmwareVersion(scanResult); // 解析连接协议和固件版本号
        HelmetPrefs.setFirmwareVersion(firmwareVersion); // 保存固件版本
    }

    /**
     * 解析固件版本
     */
    private void parseFirmwareVersion(ScanResult scanResult) {
        if (scanResult == null) {
            return;
        }
        byte[] scanRecord = scanResult.scanRecord;
        // Records under 31 bytes are ignored, leaving both version fields as they were.
        if (scanRecord == null || scanRecord.length < 31) {
            return;
        }

        // 解析厂商定义数据段
        int i, current, length;
        int index = -1;
        // Walks advertising structures laid out as length, type, data. For a record starting 02 01
        // 06 1A FF, i=0 reads length 2 and type 0x01, jumps to 2, and the loop's i++ lands on 3,
        // where type 0xFF at 4 sets index to 4.
        for (i = 0, current = scanRecord.length; i < current; i++) {
            if (i + 1 < current) {

                // 每段数据第1位是长度，第2位是类型（0xFF为厂商自定义数据）
                length = scanRecord[i] >= 0 ? scanRecord[i] : 0;

                // A negative length byte is treated as 0, so the walk just moves on one byte.
                if (scanRecord[i + 1] == (byte) 0xFF) {
                    index = i + 1;
                    break;
                }

                // 跳过本段数据（循环末尾再加1）
                i += length;
            } else {
                // A length byte with no type byte after it ends the search with index still -1.
                break;
            }
        }

        // 解析版本号
        if (index >= 0 && index + 4 < current) {

            // index points at the 0xFF type byte; the hardware byte is two after it, the firmware
            // byte four after, and the byte between them supplies the patch digit.
            int major = 0;
            int minor = 0;
            int debug = 0;

            length = scanRecord[index + 2];
            // 版本号统一表示为A.B（例如：2.2、2.3）
            major = (length >> 4) & 0x0F;
            // The 0x0F masks keep the nibbles right for negative bytes: 0x29 gives hardware 2.9,
            // and 0xA3, read as -93, still gives 10.3.
            minor = (length >> 0) & 0x0F;
            hardwareVersion = major + "." + minor;
            versionMajor = major;
            versionMinor = minor;

            // versionMajor and versionMinor, just set from the hardware byte, choose the firmware
            // format below.
            length = scanRecord[index + 4];
            major = (length >> 4) & 0x0F;
            minor = (length >> 0) & 0x0F;
            firmwareVersion = "";
            // BLE2.9之前，固件版本号统一表示为A.B（例如：2.2、2.3）
            if (versionMajor <= 2 && (versionMajor != 2 || versionMinor < 9)) {
                // Taken for hardware below 2.9, that is 0.x, 1.x or 2.0 to 2.8; hardware 2.9 to
                // 2.15 and major 3 or above use A.B.C.
                firmwareVersion = major + "." + minor;
            } else {
                // BLE2.9及以后，固件版本号表示为A.B.C，其中C取低4位
                debug = scanRecord[index + 3] & 0x0F;
                // For example, firmware byte 0x23 with a middle byte of 0x15 gives 2.3.5.
                firmwareVersion = major + "." + minor + "." + debug;
            }
        }

        Logger.debug("bluetooth", "当前固件版本：" + firmwareVersion);
    }

    /**
     * 数据返回
     */
    public void onDataReceived(byte[] value) {

        // 0、初始化参数
        String data = "";

        // 1、解析
        data = HelmetUtils.hexToString(BleUtils.bytesToHex(value));
        Logger.debug("bluetooth", "当前指令模式：" + commandMode + "\n" + "组合头盔数据：" + data);
        // Empty data, or no command sent yet, ends here; only DIAGNOSE replies are forwarded,
        // tagged with the stored SN, MAC, device name and firmware version.
        if (TextUtils.isEmpty(commandMode) || TextUtils.isEmpty(data)) {
            return;
        } else if (commandMode.equalsIgnoreCase("DIAGNOSE")) {
            sendResultToJs(commandMode, HelmetPrefs.getSn(), macAddress, HelmetPrefs.getName(), firmwareVersion, data);    // 智能头盔自检指令
        }
    }

    private void sendResultToJs(String type, String sn, String mac, String bluetoothName, String firmwareVersion, String data) {
        // Builds {type, result: {sn, mac, name, firmwareVersion, data}} for the JS side; nothing
        // is sent if no callback is stored.
        WritableNativeMap map = new WritableNativeMap();
        map.putString("sn", sn);
        map.putString("mac", mac);
        map.putString("name", bluetoothName);
        map.putString("firmwareVersion", firmwareVersion);
        map.putString("data", data);

        WritableNativeMap params = new WritableNativeMap();
        params.putString("type", type);
        params.putMap("result", map);

        if (callback != null) {
            callback.onEvent(params);
        }
    }

    /**
     * 发送蓝牙开关的状态事件到js侧
     *
     * @param Status 蓝牙状态
     *               蓝牙状态：1(蓝牙开启), 2(蓝牙关闭), 4(蓝牙已连接), 5(蓝牙开启但连接已断开)
     */
    public void sendBluetoothStatus(final int Status) {
        Logger.debug("bluetooth", "发送蓝牙开关的状态事件到JS侧。status=" + Status);
        // Dispatched to the UI thread so events raised from Bluetooth callbacks reach postEvent
        // there.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                postEvent(new EventTypes.IntEvent(Status));
            }
        });
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call; JVM class initialization guarantees a single
         * instance.
         */
        static final HelmetBluetoothManager instance = new HelmetBluetoothManager();
    }
}
