/*
 * Shares one rotation-vector listener among loaders by counting users. start and stop change the
 * count under the instance lock: the first start registers the listener and the stop that brings
 * the count back to zero unregisters it. Sensor callbacks arrive on FakeMainThread's handler and
 * turn each rotation vector into an azimuth. They publish it through volatile fields that
 * appendHeadingInfo reads without locking.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.location.collector.CollectorManager;

/**
 * Gives network ("gears") fixes the device heading, which they lack: while started (once per
 * loader that asks for it) it follows the rotation-vector sensor, and appendHeadingInfo writes the
 * last azimuth, in degrees from north in [0, 360), as the bearing of a fix that is not from GPS.
 */
public class GearsHeadingForceAppender implements SensorEventListener {

    private static volatile GearsHeadingForceAppender instance;

    /**
     * Scratch buffers reused by every sensor callback; only onSensorChanged writes them.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];
    /**
     * Number of start calls not yet matched by stop; guarded by the instance lock, so it is not
     * volatile.
     */
    private int users;
    private volatile boolean hasHeading;
    private volatile float currentHeading;

    public static GearsHeadingForceAppender getInstance() {
        if (instance == null) {
            synchronized (GearsHeadingForceAppender.class) {
                if (instance == null) {
                    instance = new GearsHeadingForceAppender();
                }
            }
        }
        return instance;
    }

    private SensorManager getSensorManager() {
        Context context = CollectorManager.getContext();
        return context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public synchronized void start() {
        // Post-increment: only the call that moves the count from 0 to 1 registers; a second
        // loader's start moves it from 1 to 2 and returns.
        if (users++ > 0) {
            return;
        }
        SensorManager sensorManager = getSensorManager();
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // The count stays incremented without a sensor, so the matching stop still balances it;
        // hasHeading stays false and appendHeadingInfo leaves fixes untouched.
        if (sensor == null) {
            LogUtils.d("GearsHeadingForceAppender no rotation vector sensor");
            return;
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI, FakeMainThread.getInstance().getHandler());
    }

    public synchronized void stop() {
        // A stop with no open starts is ignored instead of driving the count negative; only the
        // call that takes it from 1 to 0 unregisters.
        if (users == 0 || --users > 0) {
            return;
        }
        SensorManager sensorManager = getSensorManager();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Cleared so a stale heading is not written into fixes after the sensor stops;
        // currentHeading keeps its last value for getCurrentHeading.
        hasHeading = false;
    }

    public float getCurrentHeading() {
        return currentHeading;
    }

    public void appendHeadingInfo(Location location) {
        // GPS fixes keep the bearing they came with.
        if (location == null || !hasHeading || LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            return;
        }
        location.setBearing(currentHeading);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // orientation[0] is the azimuth in radians in [-π, π]; negatives are shifted, so -90°
        // becomes 270°.
        float degrees = (float) Math.toDegrees(orientation[0]);
        currentHeading = degrees < 0 ? degrees + 360 : degrees;
        // Written after currentHeading, so a reader that sees hasHeading true also sees a heading
        // that was set.
        hasHeading = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
