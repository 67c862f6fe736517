/*
 * Builds a table of the device's default sensors, indexed by their position in TYPES, and keeps
 * the last table built in a static field for other readers.
 */
package com.meituan.android.common.locate.megrez.library.sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.SparseArray;

import com.meituan.android.common.locate.megrez.library.model.SensorConfig;

/**
 * The sensors the engine reads, by index: 0 accelerometer, 1 magnetometer, 2 gyroscope,
 * 3 barometer. A sensor the device lacks has no entry.
 */
public class SensorConfigProvider {

    public static final int INDEX_ACC = 0;
    public static final int INDEX_MAG = 1;
    public static final int INDEX_GYRO = 2;
    public static final int INDEX_BARO = 3;
    static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_PRESSURE};

    private static volatile SparseArray<SensorConfig> sConfigs;

    static synchronized SparseArray<SensorConfig> init(SensorManager sensorManager) {
        SparseArray<SensorConfig> configs = new SparseArray<>();
        if (sensorManager != null) {
            // Index i always holds the sensor of TYPES[i]. For example, a device without a
            // barometer gets entries 0 to 2 only, and get(3) returns null.
            for (int i = 0; i < TYPES.length; i++) {
                Sensor sensor = sensorManager.getDefaultSensor(TYPES[i]);
                if (sensor != null) {
                    configs.put(i, new SensorConfig(sensor.getName(), sensor.getVendor(), sensor.getType(),
                            sensor.getMinDelay()));
                }
            }
        }
        // Each init replaces the shared table. getSensorConfigs returns null until the first init.
        sConfigs = configs;
        return configs;
    }

    public static SparseArray<SensorConfig> getSensorConfigs() {
        return sConfigs;
    }

    /**
     * Maps an Android sensor type back to its index: TYPE_GYROSCOPE gives 2, and any type not in
     * TYPES gives -1.
     */
    static int indexOfType(int type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }
}
