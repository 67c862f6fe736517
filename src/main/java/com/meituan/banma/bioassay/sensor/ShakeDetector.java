/*
 * Detects shaking from accelerometer readings by watching how much the total acceleration changes
 * between two samples in a row. Every sample whose change is above the threshold calls
 * onShakeStart and marks the device as shaking. After more than the timeout with no such change,
 * the next quiet sample calls onShakeEnd once.
 */
package com.meituan.banma.bioassay.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class ShakeDetector extends FilteredSensorListener {

    public interface ShakeCallback {
        public void onShakeStart();
        public void onShakeEnd();
    }

    private final ShakeCallback callback;
    private final float threshold;
    private final long timeoutMillis;
    private boolean shaking = false;
    private long lastChangeTime = System.currentTimeMillis();
    /**
     * Starts at standard gravity, so a device at rest shows a change near zero on its first sample
     * instead of about 9.8.
     */
    private float lastMagnitude = SensorManager.GRAVITY_EARTH;

    public ShakeDetector(ShakeCallback callback) {
        // The defaults are a change of 0.5 in magnitude and 1000 ms of quiet before the shake
        // ends.
        this(0.5f, 1000, callback);
    }

    public ShakeDetector(float threshold, long timeoutMillis, ShakeCallback callback) {
        super(Sensor.TYPE_ACCELEROMETER);  // 加速度传感器
        this.callback = callback;
        this.threshold = threshold;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    protected void dispatchEvent(SensorEvent event) {
        float vx = event.values[0];
        float vy = event.values[1];
        float vz = event.values[2];
        float lm = lastMagnitude;

        lastMagnitude = (float)Math.sqrt(vx * vx + vy * vy + vz * vz);  // 加速度矢量和
        // For example, a previous magnitude of 9.8 and a new one of 10.5 give 0.7. That is above
        // the default 0.5, so onShakeStart is called.
        float delta = Math.abs(lastMagnitude - lm);  // 两次采样上的加速度差
        if (delta > threshold) {  // 若变化超过阈值，进入抖动状态
            lastChangeTime = System.currentTimeMillis();
            shaking = true;
            callback.onShakeStart();
        } else if (System.currentTimeMillis() - lastChangeTime > timeoutMillis
                && shaking) {  // 超时退出抖动状态
            shaking = false;
            callback.onShakeEnd();
        }
    }

}
