/*
 * Device capabilities for CSI callers: clipboard, screen brightness and keep-on, vibration, motion
 * listening, battery, and Wi-Fi and BLE scans. Every method is marked @CsiMethod with named
 * parameters. The clipboard write and both scans report through a CsiCallback, while the other
 * calls return directly. startDeviceMotionListening and stopDeviceMotionListening are a start/stop
 * pair, and the event name EVENT_ON_DEVICE_MOTION_CHANGE is declared alongside them.
 */
package com.meituan.banma.csi.service.basic;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.BatteryInfo;
import com.meituan.banma.csi.bean.BleScanInfo;
import com.meituan.banma.csi.bean.ClipboardData;
import com.meituan.banma.csi.bean.WifiScanInfo;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IDevice extends ICsi {
    String TAG = "IDevice";
    IDevice sInstance = (IDevice) ServiceUtils.getService(ICsi.class, TAG);

    /**
     * Interval values. NORMAL equals the declared default of startDeviceMotionListening.
     */
    String UI = "ui";
    String GAME = "game";
    String NORMAL = "normal";

    /**
     * Source-only marker with no members. It is dropped at compile time and does not limit values
     * by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Interval {
    }

    String EVENT_ON_DEVICE_MOTION_CHANGE = "onDeviceMotionChange";

    @CsiMethod
    ClipboardData getClipboardData(@CsiParam(name = "sceneToken") String sceneToken);

    @CsiMethod
    void setClipboardData(
            @CsiParam(name = "sceneToken") String token,
            @CsiParam(name = "data") String data,
            @CsiParam(name = "toast") String toast,
            @CsiCallBack CsiCallback callback);

    @CsiMethod
    void setScreenBrightness(@CsiParam(name = "value") float value);

    @CsiMethod
    float getScreenBrightness();

    @CsiMethod
    void setKeepScreenOn(@CsiParam(name = "keepScreenOn") boolean keepScreenOn);

    /**
     * The default for time is written in the annotation as the string "15", though the Java type
     * is long.
     */
    @CsiMethod
    boolean vibrate(
            @CsiParam(name = "type") String type,
            @CsiParam(defaultValue = "15", name = "time") long time);

    /**
     * Declares CsiException. Its interval default "normal" is the same string as NORMAL.
     */
    @CsiMethod
    void startDeviceMotionListening(@CsiParam(defaultValue = "normal", name = "interval") String interval) throws CsiException;

    @CsiMethod
    void stopDeviceMotionListening();

    @CsiMethod
    BatteryInfo getBatteryInfo();

    @CsiMethod
    void getWifiScanInfo(
            @CsiParam(name = "sceneToken") String token,
            @CsiParam(name = "forceScan") boolean forceScan,
            @CsiParam(name = "timeout") int time,
            @CsiCallBack CsiCallback<WifiScanInfo> callback);

    @CsiMethod
    void getBleScanInfo(
            @CsiParam(name = "sceneToken") String token,
            @CsiParam(name = "deviceCount") int deviceCount,
            @CsiParam(name = "timeout") int time,
            @CsiCallBack CsiCallback<BleScanInfo> callback);

}
