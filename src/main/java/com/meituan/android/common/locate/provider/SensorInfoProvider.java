/*
 * Gathers readings from a few Android sensors (pressure, motion detect, stationary detect, step
 * counter, step detector) into one shared SensorDataModel, which callers receive as a copy. The
 * constructor probes each sensor type once: found sensors go into a continuous list or a one-shot
 * list, and absent ones get -1 markers. Listening starts lazily on the first getCurrentSensorData
 * call after setModuleEnable(true). Each such call also refreshes the GNSS model value and re-arms
 * a 15000 ms timeout job whose runnable calls stop. stop unregisters every listener and nulls all
 * model fields.
 */
package com.meituan.android.common.locate.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.locate.megrez.library.SensorAPI;
import com.meituan.android.common.locate.megrez.library.gps.algo.GNSSModelApply;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TimerJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener itself, so start can pass this same instance to every
 * registerListener call and stop can remove all of them with one unregisterListener(this).
 */
public class SensorInfoProvider implements SensorEventListener {

    private static final String TAG = "SensorInfoProvider ";
    private Context context;
    private SensorManager mSensorManager;
    private Handler handler;
    /**
     * Holds sensor type constants to probe, not Sensor objects; only the constructor reads it.
     */
    private ArrayList<Integer> mSensorNameList = new ArrayList<>(); // 可用传感器列表
    /**
     * Both valid lists are filled only on API 21 and above, where getReportingMode exists. On
     * older devices they stay empty and start registers nothing.
     */
    private ArrayList<Sensor> mNormalValidSensorList = new ArrayList<>();
    private ArrayList<Sensor> mOneShotValidSensorList = new ArrayList<>();
    /**
     * Types here are never registered. They are only marked with -1, so orientation stays {-1, -1,
     * -1} until stop resets it.
     */
    private ArrayList<Integer> mDisabledSensorList = new ArrayList<>(); // 不可上传的传感器列表
    /**
     * The single live model. Sensor callbacks overwrite its fields in place, and callers only ever
     * get clones of it.
     */
    private SensorDataModel mCurrentSensorData = new SensorDataModel();// 当前传感器数据

    /**
     * Guards start and stop against double registration and double teardown.
     */
    private boolean isStarted = false;
    /**
     * Defaults to false, so getCurrentSensorData returns null until setModuleEnable(true) is
     * called.
     */
    private boolean isEnable;

    /**
     * After 15000 ms the runnable stops all sensors and then stops this job too.
     */
    private TimerJob mTimeoutStopJob = new TimerJob().setInterval(15000).setRunnable(new Runnable() { //用来停止获取传感器
        @Override
        public void run() {
            stop();
            mTimeoutStopJob.stop();
        }
    });
    /**
     * Each of these three jobs sets one latched event flag back to 0 three seconds after the most
     * recent event of its type restarted it.
     */
    private TimerJob mSensorIsMotionResetTimer;
    private TimerJob mSensorIsStationaryResetTimer;
    private TimerJob mSensorStepDetectResetTimer;

    /**
     * Holds only the most recently created trigger listener; mTriggerListeners keeps one listener
     * per one-shot sensor.
     */
    private TriggerEventListener triggerEventListener; // one-shot 传感器触发
    private HashMap<Sensor, TriggerEventListener> mTriggerListeners = new HashMap<>();

    public SensorInfoProvider(Context context, Looper looper) {
        this.context = context;
        handler = new Handler(looper);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service, both valid lists stay empty and the model fields stay null;
        // start also refuses to run because mSensorManager is null.
        if (mSensorManager == null) {
            return;
        }
        mSensorNameList.add(Sensor.TYPE_PRESSURE);
        mDisabledSensorList.add(Sensor.TYPE_ORIENTATION);
        // Motion and stationary detect need API 24, and the step sensors need API 19. On older
        // devices those types are not probed at all, so their fields stay null instead of -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSensorNameList.add(Sensor.TYPE_MOTION_DETECT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSensorNameList.add(Sensor.TYPE_STATIONARY_DETECT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSensorNameList.add(Sensor.TYPE_STEP_COUNTER);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSensorNameList.add(Sensor.TYPE_STEP_DETECTOR);
        }
        for (Integer disabledName : mDisabledSensorList) {
            setSensorDataNotExist(disabledName);
        }
        for (Integer integer : mSensorNameList) {
            final int type = integer;
            Sensor sensor = mSensorManager.getDefaultSensor(type);
            // A missing default sensor is recorded as -1, which tells it apart from null (no
            // reading yet).
            if (sensor == null) {
                setSensorDataNotExist(type);
                continue;
            }
            // Below API 21 a sensor that is found goes into neither list, so it is never
            // registered and its field is not marked -1 either.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                switch (sensor.getReportingMode()) {
                    case Sensor.REPORTING_MODE_ONE_SHOT:
                        LogUtils.d(sensor.getName() + "ONE SHOT");
                        mOneShotValidSensorList.add(sensor);
                        break;
                    default:
                        mNormalValidSensorList.add(sensor);
                        break;
                }
            }
        }
        mSensorIsMotionResetTimer = new TimerJob().setRunnable(new Runnable() {
            @Override
            public void run() {
                mCurrentSensorData.isMotion = 0;
                mSensorIsMotionResetTimer.stop();
                LogUtils.d(TAG + "ismotion reset");
            }
        }).setInterval(3 * 1000);

        mSensorIsStationaryResetTimer = new TimerJob().setRunnable(new Runnable() {
            @Override
            public void run() {
                mCurrentSensorData.isStationary = 0;
                mSensorIsStationaryResetTimer.stop();
                LogUtils.d(TAG + "isstationary reset");
            }
        }).setInterval(3 * 1000);

        mSensorStepDetectResetTimer = new TimerJob().setRunnable(new Runnable() {
            @Override
            public void run() {
                mCurrentSensorData.isStep = 0;
                LogUtils.d(TAG + "stepdetect reset");
                mSensorStepDetectResetTimer.stop();
            }
        }).setInterval(3 * 1000);
    }

    /**
     * 处理传感器原生回调
     *
     * @param type
     * @param values
     */
    private void dealWithSensorEvent(int type, float[] values) {
        switch (type) {
            case Sensor.TYPE_PRESSURE:
                // Converts pressure in hPa to metres against the 1013.25 hPa standard atmosphere.
                // A reading of 1013.25 gives 0 m, and lower pressures give positive heights.
                float altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, values[0]);
                mCurrentSensorData.altitude = altitude;
                break;
            case Sensor.TYPE_MOTION_DETECT:
                // Casting truncates the float, so 1.0f is stored as 1. The reset timer turns it
                // back to 0 three seconds later unless another event restarts it first.
                mCurrentSensorData.isMotion = (int) values[0];
                mSensorIsMotionResetTimer.resetAndStartAtNextInterval();
                LogUtils.d(TAG + "TYPE_MOTION_DETECT" + mCurrentSensorData.isMotion);
                break;
            case Sensor.TYPE_STEP_COUNTER:
                // Stored as the raw cumulative count the step counter reports, not a per-session
                // difference.
                mCurrentSensorData.stepCount = (int) values[0];
                break;
            case Sensor.TYPE_STATIONARY_DETECT:
                mCurrentSensorData.isStationary = (int) values[0];
                mSensorIsStationaryResetTimer.resetAndStartAtNextInterval();
                LogUtils.d(TAG + "TYPE_STATIONARY_DETECT" + mCurrentSensorData.isStationary);
                break;
            case Sensor.TYPE_STEP_DETECTOR:
                mCurrentSensorData.isStep = (int) values[0];
                mSensorStepDetectResetTimer.resetAndStartAtNextInterval();
                LogUtils.d(TAG + "TYPE_STEP_DETECTOR" + mCurrentSensorData.isStep);
                break;
            case Sensor.TYPE_ORIENTATION:
                // The array is copied because it belongs to the SensorEvent and is not kept past
                // this call.
                mCurrentSensorData.orientation = values.clone();
                break;
            default:
                break;
        }
    }

    private boolean isConfigPermit() {
        // A missing key counts as permitted, so sensors run unless the config stores false.
        return ConfigCenter.getConfigSharePreference(context).getBoolean("is_permit_navi_report_sensor", true);
    }

    /**
     * 传感器不存在置-1
     *
     * @param type
     */
    private void setSensorDataNotExist(int type) {
        // -1 means the device lacks the sensor. It is distinct from null (cleared or not yet read)
        // and from 0 (a latch reset by its timer).
        switch (type) {
            case Sensor.TYPE_ORIENTATION:
                mCurrentSensorData.orientation = new float[]{-1, -1, -1};
                break;
            case Sensor.TYPE_PRESSURE:
                mCurrentSensorData.altitude = -1f;
                break;
            case Sensor.TYPE_MOTION_DETECT:
                mCurrentSensorData.isMotion = -1;
                break;
            case Sensor.TYPE_STATIONARY_DETECT:
                mCurrentSensorData.isStationary = -1;
                break;
            case Sensor.TYPE_STEP_COUNTER:
                mCurrentSensorData.stepCount = -1;
                break;
            case Sensor.TYPE_STEP_DETECTOR:
                mCurrentSensorData.isStep = -1;
                break;
            default:
                break;
        }
    }

    public SensorDataModel getCurrentSensorData() {
        SensorDataModel ret = null;
        LogUtils.d(TAG + "getCurrentSensorData");
        // When the module is disabled this returns null, not an empty model, and starts nothing.
        if (!isEnable) {
            return ret;
        }
        try {
            // start returns false and does nothing if already started, so repeated calls are
            // cheap. If it throws, the caller gets null.
            start();
        } catch (Throwable e) {
            LogUtils.log(e);
            return ret;
        }
        refreshModelValue();
        // Stopping and then starting the timeout job pushes the 15 s auto-stop back to count from
        // this call, so sensors keep running while callers keep polling.
        mTimeoutStopJob.stop();
        mTimeoutStopJob.startAtNextInterval();
        // The copy is shallow and shares the orientation array. This works because events replace
        // that array with a fresh clone rather than writing into it.
        return mCurrentSensorData.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Required because every branch of dealWithSensorEvent reads values[0].
        if (event == null || event.values == null || event.values.length == 0) {
            return;
        }
        // Runs on the looper of the handler given to the constructor, since start passes that
        // handler to registerListener.
        dealWithSensorEvent(event.sensor.getType(), event.values);
    }

    public void refreshModelValue() {
        GNSSModelApply.GNSSModelValue modelValue = SensorAPI.Debug.getGNSSModelValue();
        if (modelValue != null
                && (System.currentTimeMillis() - modelValue.time) < 10 * 1000) { //10秒前的结果就不取了
            mCurrentSensorData.modelValue = modelValue.value;
        } else {
            mCurrentSensorData.modelValue = -1D;
        }
        LogUtils.d(TAG + "refreshModelValue modelValue:" + (modelValue != null ? modelValue.value : null)
                + "outputVal:" + mCurrentSensorData.modelValue);
        mCurrentSensorData.clone();
    }

    /**
     * Enabling does not start sensors; that happens on the next getCurrentSensorData. Disabling
     * stops them right away if they are running.
     */
    public void setModuleEnable(boolean enable) { // 添加总开关逻辑
        this.isEnable = enable;
        if (!this.isEnable && isStarted) {
            stop();
        }
    }


    /**
     * The NewApi lint is suppressed because every trigger-sensor call sits behind a runtime SDK
     * check.
     */
    @SuppressLint("NewApi")
    public boolean start() {
        // Returns false when already started, when there is no sensor manager, or when config
        // forbids sensors. getCurrentSensorData still refreshes and returns the model in those
        // cases.
        if (!isStarted && mSensorManager != null && isConfigPermit()) {
            LogUtils.d(TAG + "start");
            for (final Sensor sensor : mNormalValidSensorList) {
                // Each registration has its own try block, so one failing sensor does not stop the
                // rest from registering.
                try {
                    if (sensor != null) {
                        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
                    }
                } catch (Throwable e) {
                    LogUtils.log(e);
                }
            }
            for (final Sensor sensor : mOneShotValidSensorList) {
                if (sensor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // A new listener is created per one-shot sensor so that each listener can
                    // check that it is still the one mapped to its own sensor.
                    triggerEventListener = new TriggerEventListener() {
                        @Override
                        public void onTrigger(final TriggerEvent event) {
                            final TriggerEventListener self = this;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                // The event is handled through FakeMainThread's post rather than
                                // inside onTrigger itself.
                                FakeMainThread.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dealWithSensorEvent(event.sensor.getType(), event.values);
                                        // A one-shot sensor disarms after it fires, so it is
                                        // re-armed here. This happens only while started and only
                                        // if this listener is still the one mapped to the sensor.
                                        // After stop clears the map, or a restart maps a new
                                        // listener, a runnable still queued from the old listener
                                        // does not re-arm.
                                        if (isStarted && mTriggerListeners.get(event.sensor) == self) {//如果没有被 triggered 主动调用 stop，就重新调用 request 再次监听事件
                                            try {
                                                mSensorManager.cancelTriggerSensor(self, event.sensor);
                                            } catch (Throwable e) {
                                                LogUtils.log(e);
                                            }
                                            try {
                                                mSensorManager.requestTriggerSensor(self, event.sensor);
                                            } catch (Throwable e) {
                                                LogUtils.log(e);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    };
                    // put replaces any earlier listener for the same sensor, which makes older
                    // listeners fail the identity check above.
                    mTriggerListeners.put(sensor, triggerEventListener);
                    try {
                        mSensorManager.requestTriggerSensor(triggerEventListener, sensor);
                    } catch (Throwable e) {
                        LogUtils.log(e);
                    }
                }
            }
            // Set even if every registration failed, so later calls do not retry until stop runs.
            isStarted = true;
            return true;
        }
        return false;
    }

    /**
     * Synchronized because stop can be reached from the timeout job, from setModuleEnable and from
     * callers directly.
     */
    public synchronized void stop() {
        if (!isStarted) {
            return;
        }
        LogUtils.d(TAG + "stop");
        if (mSensorManager != null) {
            try {
                mSensorManager.unregisterListener(this);
            } catch (Throwable e) {
                LogUtils.log(e);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Cancels every one-shot listener recorded by start, using the map because each
                // sensor has its own listener.
                for (Map.Entry<Sensor, TriggerEventListener> entry : mTriggerListeners.entrySet()) {
                    try {
                        mSensorManager.cancelTriggerSensor(entry.getValue(), entry.getKey());
                    } catch (Throwable e) {
                        LogUtils.log(e);
                    }
                }
            }
        }
        // Clearing the map makes queued trigger runnables fail their identity check. reset nulls
        // every field, so only new events fill the model after the next start.
        mTriggerListeners.clear();
        mCurrentSensorData.reset();
        isStarted = false;
    }


    /**
     * The fields are boxed so that null can mean no value, separate from -1 (sensor missing) and
     * from 0.
     */
    public static class SensorDataModel implements Cloneable {
        public Float altitude;
        public float[] orientation; //orientation x , y , z
        public Integer isMotion;
        public Integer isStationary;
        public Integer stepCount;
        public Integer isStep;
        public Double modelValue;

        public SensorDataModel() {
        }

        public SensorDataModel(Float altitude, float[] orientation, Integer isMotion, Integer isStationary,
                               Integer stepCount, Integer isStep, Double modelValue) {
            this.altitude = altitude;
            this.orientation = orientation;
            this.isMotion = isMotion;
            this.isStationary = isStationary;
            this.stepCount = stepCount;
            this.isStep = isStep;
            this.modelValue = modelValue;
        }

        @Override
        public SensorDataModel clone() {
            SensorDataModel model = null;
            try {
                model = (SensorDataModel) super.clone();
            } catch (Throwable e) {
                LogUtils.log(e);
            }
            return model;
        }

        public void reset() {
            altitude = null;
            orientation = null;
            isMotion = null;
            isStationary = null;
            stepCount = null;
            isStep = null;
            modelValue = null;
        }

        /**
         * putOpt skips null values, so fields that were never read or were cleared are left out of
         * the JSON. Orientation is written only when it has exactly three entries. Any
         * JSONException, for example from a non-finite number, makes the whole result null.
         */
        public JSONObject getJsonObj() {
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.putOpt("altitude", altitude);
                if (orientation != null && orientation.length == 3) {
                    object.putOpt("orientationX", orientation[0]);
                    object.putOpt("orientationY", orientation[1]);
                    object.putOpt("orientationZ", orientation[2]);
                }
                object.putOpt("isMotion", isMotion);
                object.putOpt("isStationary", isStationary);
                object.putOpt("isStep", isStep);
                object.putOpt("stepCount", stepCount);
                object.putOpt("modelValue", modelValue);
            } catch (JSONException e) {
                LogUtils.log(this.getClass(), e);
                object = null;
            }
            return object;
        }
    }

}
