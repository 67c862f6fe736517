/*
 * A process-wide registry that ties shake and orientation callbacks to sensor listeners. The
 * caller's callback object is the map key. Registering wraps it in a detector and subscribes that
 * detector to the default sensor for each type it needs, but only if every one of those sensors
 * exists. init must run first, because with no SensorManager nothing is subscribed, though the
 * detector is still stored. Unregistering removes the map entry and detaches the detector from all
 * of its sensors.
 */
package com.meituan.banma.bioassay.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 传感器管理
 * <p/>
 * 负责传感器注册和注销控制
 */
public class SensorRegistry {

    /**
     * Keyed by the caller's callback object. Registering the same callback again does nothing, and
     * that same object is needed to unregister.
     */
    private final Map<Object, FilteredSensorListener> listeners = new HashMap<Object, FilteredSensorListener>();
    private SensorManager sensorManager;
    private int samplingDelay = SensorManager.SENSOR_DELAY_NORMAL;

    /**
     * volatile makes sure the double-checked lazy creation in getInstance hands out a fully built
     * instance.
     */
    private static volatile SensorRegistry instance;

    public static SensorRegistry getInstance() {
        if (instance == null) {
            synchronized (SensorRegistry.class) {
                if (instance == null) {
                    instance = new SensorRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 获取传感器默认配置
     *
     * @param sensorTypes 传感器类型
     * @return iterable of default sensors
     */
    private Iterable<Sensor> getDefaultSensors(int... sensorTypes) {
        // Holds one entry per requested type, with null where the device lacks that sensor. The
        // list is empty when no SensorManager is set.
        Collection<Sensor> result = new ArrayList<Sensor>();
        if (sensorManager != null) {
            for (int type : sensorTypes) {
                result.add(sensorManager.getDefaultSensor(type));
            }
        }
        return result;
    }

    private void registerListener(FilteredSensorListener listener) {
        Iterable<Sensor> sensors = getDefaultSensors(listener.getSensorTypes());
        // All or nothing: one missing sensor means the listener gets no sensor at all. With no
        // manager the list is empty, the check passes and the loop subscribes nothing.
        if (allSensorsAvailable(sensors)) {
            registerSensors(listener, sensors);
        }
    }

    private void registerSensors(FilteredSensorListener listener, Iterable<Sensor> sensors) {
        for (Sensor sensor : sensors) {
            // Every sensor uses the same sampling delay, SENSOR_DELAY_NORMAL unless samplingDelay
            // is changed.
            sensorManager.registerListener(listener, sensor, samplingDelay);
        }
    }

    private void addListener(FilteredSensorListener callback, Object key) {
        // 如果之前已经注册过则不做处理
        if (!listeners.containsKey(key)) {
            listeners.put(key, callback);
            registerListener(callback);
        }
    }

    private void removeListener(Object key) {
        // An unknown key gives null, which unregisterListener ignores.
        FilteredSensorListener listener = listeners.remove(key);
        unregisterListener(listener);
    }

    private void unregisterListener(FilteredSensorListener listener) {
        // 仅在监听器存在且传感器管理器可用时取消注册
        if (listener != null && sensorManager != null) {
            // Called with only the listener, this detaches it from every sensor it was registered
            // with.
            sensorManager.unregisterListener(listener);
        }
    }

    private boolean allSensorsAvailable(Iterable<Sensor> sensors) {
        for (Sensor sensor : sensors) {
            if (sensor == null) {
                return false;
            }
        }
        return true;
    }

    public void init(Context context) {
        // Must run before any register call for sensors to be found.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * 释放
     */
    public void release() {
        // Only drops the manager reference. After this, unregister calls never reach the manager
        // and register calls subscribe nothing.
        sensorManager = null;
    }

    public void registerShakeListener(ShakeDetector.ShakeCallback callback) {
        addListener(new ShakeDetector(callback), callback);
    }

    public void unregisterShakeListener(ShakeDetector.ShakeCallback callback) {
        removeListener(callback);
    }

    public void registerOrientationListener(OrientationDetector.OrientationCallback callback) {
        addListener(new OrientationDetector(callback), callback);
    }

    public void unregisterOrientationListener(OrientationDetector.OrientationCallback callback) {
        removeListener(callback);
    }
}
