/*
 * Implements the CSI device calls on Android system services, fetched through CsiContexts on each
 * call. The window calls need a foreground Activity and throw IllegalStateException without one.
 * Motion listening keeps one listener in a field, so a new start replaces the old one. Wi-Fi and
 * BLE scans answer their callbacks later, once results are in or time runs out.
 */
package com.meituan.banma.starfire.csi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.bluetooth.scan.ScanRequest;
import com.meituan.banma.bluetooth.scan.listener.ScanListener;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.BatteryInfo;
import com.meituan.banma.csi.bean.BleScanInfo;
import com.meituan.banma.csi.bean.ClipboardData;
import com.meituan.banma.csi.bean.WifiScanInfo;
import com.meituan.banma.csi.service.basic.IDevice;
import com.meituan.banma.starfire.helmet.BluetoothProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * IDevice over the system services: clipboard, the current window's brightness and keep-screen-on
 * flag, the vibrator, the battery and the rotation sensor, whose angles go out as the CSI event
 * onDeviceMotionChange; Wi-Fi scans through WifiManager, BLE scans through the app's Bluetooth
 * library (timeouts in ms).
 */
public class DeviceImpl implements IDevice {
    /**
     * Null while nothing is listening; this object holds at most one listener at a time.
     */
    private SensorEventListener motionListener;

    @Override
    public ClipboardData getClipboardData(String sceneToken) {
        ClipboardManager clipboard = (ClipboardManager) CsiContexts.context().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // No clip, an empty clip, or a first item without text (such as a URI-only item) all read
        // as an empty string.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        return new ClipboardData(text == null ? "" : text.toString());
    }

    @Override
    public void setClipboardData(String token, String data, String toast, CsiCallback callback) {
        ClipboardManager clipboard = (ClipboardManager) CsiContexts.context().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label. A null or empty toast shows nothing, and the callback succeeds
        // either way.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, data));
        if (!TextUtils.isEmpty(toast)) {
            ToastUtil.showToast(toast);
        }
        callback.onSuccess(null);
    }

    @Override
    public void setScreenBrightness(float value) {
        Activity activity = CsiContexts.requireActivity();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The value holds only for this window. A negative value hands control back to the system
        // setting, which getScreenBrightness then reads.
        params.screenBrightness = value;
        activity.getWindow().setAttributes(params);
    }

    @Override
    public float getScreenBrightness() {
        Activity activity = CsiContexts.requireActivity();
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // A non-negative override is already on the 0..1 scale. Otherwise the system setting is
        // read on its 0..255 scale and divided, so 128 gives about 0.502 and a missing setting
        // gives 1.0.
        if (brightness >= 0) {
            return brightness;
        }
        // the window follows the system setting (0-255)
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        Activity activity = CsiContexts.requireActivity();
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean vibrate(String type, long time) {
        Vibrator vibrator = (Vibrator) CsiContexts.context().getSystemService(Context.VIBRATOR_SERVICE);
        // Without a vibrator the call answers false instead of throwing.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return false;
        }
        vibrator.vibrate(time);
        return true;
    }

    @Override
    public void startDeviceMotionListening(String interval) throws CsiException {
        SensorManager manager = (SensorManager) CsiContexts.context().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // A device without a rotation vector sensor fails here, before any earlier listener is
        // removed.
        if (sensor == null) {
            throw new CsiException(-1, "设备不支持方向传感器");
        }
        // Removing the previous listener first stops a second start from leaving two listeners
        // posting events.
        stopDeviceMotionListening();
        motionListener = new SensorEventListener() {
            // These buffers are reused on every sensor event, so each listener holds one 3x3
            // rotation matrix and three angles.
            private final float[] matrix = new float[9];
            private final float[] angles = new float[3];

            @Override
            public void onSensorChanged(SensorEvent event) {
                SensorManager.getRotationMatrixFromVector(matrix, event.values);
                // Turns the rotation into azimuth, pitch and roll, in radians.
                SensorManager.getOrientation(matrix, angles);
                JsonObject motion = new JsonObject();
                // Angles go out in degrees; for example, an azimuth of pi/2 radians gives alpha
                // 90.0.
                motion.addProperty("alpha", Math.toDegrees(angles[0]));
                motion.addProperty("beta", Math.toDegrees(angles[1]));
                motion.addProperty("gamma", Math.toDegrees(angles[2]));
                Csi.postEvent(EVENT_ON_DEVICE_MOTION_CHANGE, motion.toString());
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // An interval equal to UI or GAME picks that rate; any other text, null included, uses the
        // normal rate.
        int delay = UI.equals(interval) ? SensorManager.SENSOR_DELAY_UI
                : GAME.equals(interval) ? SensorManager.SENSOR_DELAY_GAME : SensorManager.SENSOR_DELAY_NORMAL;
        manager.registerListener(motionListener, sensor, delay);
    }

    @Override
    public void stopDeviceMotionListening() {
        if (motionListener != null) {
            SensorManager manager = (SensorManager) CsiContexts.context().getSystemService(Context.SENSOR_SERVICE);
            manager.unregisterListener(motionListener);
            motionListener = null;
        }
    }

    @Override
    public BatteryInfo getBatteryInfo() {
        BatteryManager manager = (BatteryManager) CsiContexts.context().getSystemService(Context.BATTERY_SERVICE);
        // Capacity is the charge level in percent, paired with the charging state.
        return new BatteryInfo(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY), manager.isCharging());
    }

    /**
     * The last scan's networks; with forceScan a new scan's, once it ends or after the timeout.
     */
    @Override
    public void getWifiScanInfo(String token, boolean forceScan, int time, final CsiCallback<WifiScanInfo> callback) {
        // The application context lets the receiver be registered and removed on one context that
        // outlives the Activity.
        final Context context = CsiContexts.context().getApplicationContext();
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Without forceScan, the answer comes at once from the results the system already holds.
        if (!forceScan) {
            callback.onSuccess(wifiScanInfo(wifi));
            return;
        }
        // The timeout runs on the main thread, where the receiver is also called, so only that
        // thread touches the answered flag.
        final Handler handler = new Handler(Looper.getMainLooper());
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            // The scan broadcast and the timeout can both fire, but only the first one unregisters
            // and calls back.
            private boolean answered;

            @Override
            public void onReceive(Context c, Intent intent) {
                if (answered) {
                    return;
                }
                answered = true;
                // Cancels the pending timeout once the broadcast has answered.
                handler.removeCallbacksAndMessages(null);
                context.unregisterReceiver(this);
                callback.onSuccess(wifiScanInfo(wifi));
            }
        };
        // The receiver is registered before the scan starts so that a fast result broadcast is not
        // missed.
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // When the scan cannot start, the timeout is cut to zero, so the call answers right away
        // with the last known results.
        if (!wifi.startScan()) {
            time = 0;
        }
        // Posts the fallback answer after time milliseconds, treating a negative time as zero; for
        // example, 3000 waits three seconds unless results arrive first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes a null intent, which onReceive never reads. A broadcast arriving after
                // this finds answered set and returns.
                receiver.onReceive(context, null);
            }
        }, Math.max(time, 0));
    }

    private static WifiScanInfo wifiScanInfo(WifiManager wifi) {
        WifiScanInfo info = new WifiScanInfo();
        for (ScanResult result : wifi.getScanResults()) {
            info.wifiList.add(new WifiScanInfo.Wifi(result.SSID, result.BSSID, result.level));
        }
        return info;
    }

    /**
     * The devices seen (each address once) until the timeout or until deviceCount of them; Bluetooth
     * off answers an error.
     */
    @Override
    public void getBleScanInfo(String token, final int deviceCount, int time, final CsiCallback<BleScanInfo> callback) {
        final BleScanInfo info = new BleScanInfo();
        // Used to count each address only once.
        final Set<String> seen = new HashSet<>();
        BluetoothProvider.getManager().startScan(new ScanRequest.Builder().scanBle(time, 1).build(), new ScanListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(com.meituan.banma.bluetooth.scan.ScanResult r) {
                // A repeated address is skipped, so each device appears once, with its first
                // signal strength.
                if (!seen.add(r.getAddress())) {
                    return;
                }
                info.deviceList.add(new BleScanInfo.Device(r.device.getName(), r.getAddress(), r.rssi));
                // A deviceCount of 0 or less means no limit; with 3, for example, the third new
                // address stops the scan early.
                if (deviceCount > 0 && info.deviceList.size() >= deviceCount) {
                    BluetoothProvider.getManager().stopScan();
                }
            }

            @Override
            public void onStop() {
                // Answers with whatever was collected, possibly an empty list, when the library
                // reports that the scan stopped.
                callback.onSuccess(info);
            }

            @Override
            public void onError() {
                callback.onError(new CsiException(-1, "蓝牙未开启"));
            }
        });
    }
}
