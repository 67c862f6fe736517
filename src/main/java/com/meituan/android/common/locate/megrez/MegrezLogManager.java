/*
 * Turns Megrez events from MegrezEventDispatcher into JSON log lines, written through Alog under
 * the tag "Megrez". Every callback first checks the static PID and does nothing unless it is 0.
 * Passive GPS fixes are not written at once. They are held in a LogStoreCache created with 30, and
 * that backlog is written just before each Megrez start entry. Each entry is a MegrezLogModel
 * whose version string includes the native library version taken from MegrezInit.
 */
package com.meituan.android.common.locate.megrez;

import android.location.Location;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.meituan.android.common.locate.log.Alog;
import com.meituan.android.common.locate.megrez.library.SensorAPI;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.model.SensorConfig;
import com.meituan.android.common.locate.reporter.CollectorJarManager;
import com.meituan.android.common.locate.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于维护Megrez运行过程中产生的Log缓存。
 * 进程判断逻辑放在了本类中
 */

public class MegrezLogManager implements MegrezEventListener {
    public static final String DefaultCondition = "DefaultCondition";
    public static final String GpsNotLost = "GpsNotLost";
    static final String SensorUnComplete = "SensorUnComplete";
    private static final String LOG_TAG = "Megrez";
    private static final String LOG_SENSOR_SDK_VERSION = "1.4";
    private static final String SdkStart = "SdkStart";
    private static final String SdkStop = "SdkStop";
    private static final String GpsListening = "GpsListening";
    private static final String MegStart = "MegStart";
    private static final String MegStop = "MegStop";
    private static final String DefaultSt = "DefaultSt";
    private static final String Running = "Running";
    static final String InvalidTimestamp = "InvalidTimestamp";
    private static final String HeartBeat = "HeartBeat";
    private static final String NotOnWalking = "NotOnWalking";
    private static final String MOTION_TYPE_STR_Default = "Default";
    private static final String MOTION_TYPE_STR_Motionless = "Motionless";
    private static final String MOTION_TYPE_STR_Person = "Person";
    private static final String MOTION_TYPE_STR_Vehicle = "Vehicle";
    public static final String TimeOut = "TimeOut";
    /**
     * Static, so it is shared by all instances. MegrezInit.onSdkStart sets it before init runs.
     */
    static int PID = 0;//0主进程，1一个子进程，2第二个子进程
    /**
     * A per-instance buffer of GpsListening entries that waits for the next Megrez start.
     */
    private LogStoreCache mMostRecentGpsCache = new LogStoreCache(30);

    @Override
    public void onInnerErrorHappend(int errorType) {
    }

    @Override
    public void onMegrezStart(Location location, double direction, int screenStatus) {
        // The GPS backlog is flushed first, so the buffered fixes appear in the log ahead of the
        // start entry.
        if (!isNeedWrite() || location == null) {
            return;
        }
        flushRecent30GPSRecord();
        MegrezLogModel log = new MegrezLogModel();
        log.runState = MegStart;
        log.position = new MegrezLogModel.PositionClass();
        log.position.Latitude = location.getLatitude();
        log.position.Longtitude = location.getLongitude();
        log.position.Direction = direction;
        fillSensorInfo2Log(log);
        Alog.wRaw(LOG_TAG, log.toJson());
    }

    @Override
    public void onMegrezStop(String stopInfo) {
        // A null or empty stop reason produces no entry.
        if (!isNeedWrite() || TextUtils.isEmpty(stopInfo)) {
            return;
        }
        MegrezLogModel log = new MegrezLogModel();
        log.runState = MegStop;
        log.stopReason = stopInfo;
        Alog.wRaw(LOG_TAG, log.toJson());
    }

    @Override
    public void onPassiveGpsGot(Location location) {
        if (!isNeedWrite() || location == null) {
            return;
        }
        MegrezLogModel model = new MegrezLogModel();
        model.runState = GpsListening;
        model.position = new MegrezLogModel.PositionClass();
        model.position.Latitude = location.getLatitude();
        model.position.Longtitude = location.getLongitude();
        model.position.Direction = (double) location.getBearing();
        model.position.Vel = location.getSpeed();
        // The fix is only buffered here. It reaches the log only when onMegrezStart flushes the
        // cache.
        mMostRecentGpsCache.add(model);
    }

    @Override
    public void onReceiveMegrezMsg(String msg) {
        if (!isNeedWrite() || TextUtils.isEmpty(msg)) {
            return;
        }
        MegrezLogModel model = new MegrezLogModel();
        model.runState = DefaultSt;
        model.message = msg;
        Alog.wRaw(LOG_TAG, model.toJson());
    }

    @Override
    public void onRunningPerSecond(InertialLocation location) {
        if (!isNeedWrite() || location == null) {
            return;
        }
        MegrezLogModel log = new MegrezLogModel();
        log.runState = Running;
        log.position = new MegrezLogModel.PositionClass();
        log.position.Latitude = location.getLatitude();
        log.position.Longtitude = location.getLongtitude();
        log.position.Direction = location.getHeading();
        log.position.Alt = (float) location.getAltitude();
        // -1 means no motion type. Mot then stays null and putOpt leaves it out of the JSON.
        if (location.getMotionType() != -1) {
            log.position.Mot = getMotDescription(location.getMotionType());
        }
        Alog.wRaw(LOG_TAG, log.toJson());
    }

    @Override
    public void onSDKStart() {
        if (!isNeedWrite()) {
            return;
        }
        // Only a timestamp is recorded. No log line is written for SDK start.
        SdkStartTimer.recordStart();
    }

    @Override
    public void onSDKStop(String stopInfo) {
        if (!isNeedWrite() || TextUtils.isEmpty(stopInfo)) {
            return;
        }
        MegrezLogModel log = new MegrezLogModel();
        log.runState = SdkStop;
        log.stopReason = stopInfo;//停止原因
        fillSensorInfo2Log(log);
        Alog.wRaw(LOG_TAG, log.toJson());
    }

    // 0静止，1步行，2车载，3默认
    private static String getMotDescription(int motType) {
        String s;
        switch (motType) {
            case 0:
                s = MOTION_TYPE_STR_Motionless;
                break;
            case 1:
                s = MOTION_TYPE_STR_Person;
                break;
            case 2:
                s = MOTION_TYPE_STR_Vehicle;
                break;
            case 3:
                s = MOTION_TYPE_STR_Default;
                break;
            default:
                s = MOTION_TYPE_STR_Default;
                break;
        }

        return s;
    }

    // 传感器配置的下标：0加速度计，1磁力计，2陀螺仪，3气压计
    private static void fillSensorInfo2Log(MegrezLogModel log) {
        // Nothing is filled when SensorAPI has no instance. A missing sensor index leaves its
        // field null. Each filled field is the sensor name and vendor joined by one space.
        if (SensorAPI.getInstance() != null && log != null) {
            char SeperatorCharacter = ' ';
            SparseArray<SensorConfig> array = SensorAPI.Debug.getSensorConfigs();
            if (array != null) {
                SensorConfig acc = array.get(0);
                if (acc != null) {
                    log.accSensor = acc.name + SeperatorCharacter + acc.vendor;
                }
                SensorConfig gyr = array.get(2);
                if (gyr != null) {
                    log.gyroSensor = gyr.name + SeperatorCharacter + gyr.vendor;
                }
                SensorConfig mag = array.get(1);
                if (mag != null) {
                    log.magSensor = mag.name + SeperatorCharacter + mag.vendor;
                }
                SensorConfig baro = array.get(3);
                if (baro != null) {
                    log.baroSensor = baro.name + SeperatorCharacter + baro.vendor;
                }
            }
        }
    }

    private void flushRecent30GPSRecord() {
        try {
            // The loop iterates a clone of the queue, so the cache is not walked while it is being
            // read. clear runs only after every entry is written. If anything throws, clear is
            // skipped and the entries stay buffered.
            for (MegrezLogModel item : (LinkedList<MegrezLogModel>) mMostRecentGpsCache.getQueue().clone()) {
                Alog.wRaw(LOG_TAG, item.toJson());
            }
            mMostRecentGpsCache.clear();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    private static boolean isNeedWrite() {
        // Only process 0 writes; any other PID silences every callback.
        return PID == 0;
    }

    @SuppressWarnings("unused")
    static class MegrezLogModel {
        /**
         * version is static, so each new model overwrites the value that every model serializes.
         */
        public static String version;
        public String time;
        public String runState;
        public String accSensor;
        public String gyroSensor;
        public String baroSensor;
        public String magSensor;
        public String stopReason;
        public String message;
        public String tag;
        public PositionClass position;


        public MegrezLogModel() {
            version = buildVersion();
            try {
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            } catch (Throwable ignore) {
                time = null;
            }
        }

        private String buildVersion() {
            String version;
            if (!TextUtils.isEmpty(MegrezInit.getSoVersion())) {
                version = LOG_SENSOR_SDK_VERSION + ".1.6." + MegrezInit.getSoVersion();
            } else {
                version = LOG_SENSOR_SDK_VERSION + ".1.6";
            }
            return version;
        }

        String toJson() {
            JSONObject object = new JSONObject();
            String result = null;
            try {
                // putOpt skips null strings, so each entry carries only the fields its event set.
                object.putOpt("Time", time);
                object.putOpt("Ver", version);
                object.putOpt("CoVer", CollectorJarManager.getCollectVersion());
                object.putOpt("RunSt", runState);
                object.putOpt("Acc", accSensor);
                object.putOpt("Gyr", gyroSensor);
                object.putOpt("Mag", magSensor);
                object.putOpt("Baro", baroSensor);
                object.putOpt("Con", stopReason);
                object.putOpt("Mes", message);
                object.putOpt("Tag", tag);
                // Pos nests the coordinates, while Mot sits at the top level beside it. A null Alt
                // or Vel is dropped.
                if (position != null) {
                    JSONObject posObject = new JSONObject();
                    posObject.putOpt("Lat", position.Latitude);
                    posObject.putOpt("Lng", position.Longtitude);
                    posObject.putOpt("Dir", position.Direction);
                    posObject.putOpt("Alt", position.Alt);
                    posObject.putOpt("Vel", position.Vel);
                    object.putOpt("Pos", posObject);
                    object.putOpt("Mot", position.Mot);
                }
                result = object.toString();
            } catch (JSONException e) {
                LogUtils.log(getClass(), e);
            }
            return result;
        }


        /**
         * Boxed types let unset fields stay null, so putOpt leaves them out instead of writing 0.
         */
        public static class PositionClass {
            public Double Latitude;
            public Double Longtitude;
            public Double Direction;
            public Float Alt;
            public Float Vel;
            public String Mot;
        }
    }


    /**
     * 记录SDK启动的时间
     */
    private static class SdkStartTimer {
        private static long startTime;


        /**
         * 用于记录megrez启动的时间
         */
        static void recordStart() {
            // elapsedRealtime counts from boot, including sleep, so wall-clock changes do not
            // affect it.
            startTime = SystemClock.elapsedRealtime();
        }

    }


}
