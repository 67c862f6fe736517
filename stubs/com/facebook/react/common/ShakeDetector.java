package com.facebook.react.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * React Native stand-in (outside code): tells its listener when the device is shaken, i.e. when
 * the acceleration beyond gravity passes a threshold several times within a short window.
 */
public class ShakeDetector implements SensorEventListener {
    private static final float REQUIRED_FORCE = SensorManager.GRAVITY_EARTH * 1.33f;
    private static final long SHAKING_WINDOW_NS = 3_000_000_000L;

    public interface ShakeListener {
        void onShake();
    }

    private final ShakeListener mShakeListener;
    private final int mMinNumShakes;
    private SensorManager mSensorManager;
    private long mFirstShakeTimestamp;
    private int mNumShakes;

    public ShakeDetector(ShakeListener listener) {
        this(listener, 1);
    }

    public ShakeDetector(ShakeListener listener, int minNumShakes) {
        mShakeListener = listener;
        mMinNumShakes = minNumShakes;
    }

    public void start(SensorManager manager) {
        if (manager == null) {
            return;
        }
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            mSensorManager = manager;
            mNumShakes = 0;
            manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2] - SensorManager.GRAVITY_EARTH;
        // Every strong reading counts as a shake here, whereas React Native's detector counts only
        // changes of the acceleration's direction on each axis.
        if (Math.sqrt(x * x + y * y + z * z) < REQUIRED_FORCE) {
            return;
        }
        if (mNumShakes == 0 || event.timestamp - mFirstShakeTimestamp > SHAKING_WINDOW_NS) {
            mFirstShakeTimestamp = event.timestamp;
            mNumShakes = 0;
        }
        mNumShakes++;
        if (mNumShakes >= mMinNumShakes * 2) {
            mNumShakes = 0;
            if (mShakeListener != null) {
                mShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
