/*
 * Records the accelerometer for the web page's verification. The first start request registers one
 * process-wide sensor listener that feeds each reading into MonitorCollector. Later starts while
 * it runs only answer success. Stop unregisters the listener, so a new start registers again.
 * Start and stop both lock on the class, so they cannot interleave.
 */
package com.meituan.android.yoda.bridge.knb;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.yoda.monitor.cache.MonitorCollector;

/**
 * yoda.startPickSensorData: starts recording the accelerometer into MonitorCollector's sensor
 * readings (which the verification token carries as "gT"), until yoda.stopPickSensorData.
 */
public class StartPickSensorDataJsHandler extends BaseJsHandler {

    /**
     * Non-null exactly while recording is on; shared by all handler instances.
     */
    private static SensorEventListener listener;

    @Override
    public void exec() {
        Context context = jsHost().g();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // With no sensor service or no accelerometer, the page gets an error and nothing starts.
        if (sensor == null) {
            jsCallbackErrorMsg("no accelerometer");
            return;
        }
        synchronized (StartPickSensorDataJsHandler.class) {
            // A repeated start request neither calls start() again nor registers a second
            // listener.
            if (listener == null) {
                MonitorCollector.getInstance().start();
                listener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        MonitorCollector.getInstance().recordSensor(event.values[0], event.values[1], event.values[2]);
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    }
                };
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        jsCallback();
    }

    static synchronized void stop(Context context) {
        if (listener != null) {
            ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(listener);
            listener = null;
        }
    }
}
