package com.meituan.android.common.locate.megrez.library.sensor;

import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * The latest barometer reading and the altitude it gives (standard atmosphere); -1000 when there
 * is no reading of the last 5 seconds.
 */
public class Barometers {

    public static final float INVALID_ALTITUDE = -1000.0F;
    private static final long VALID_MS = 5000;

    private static volatile float sPressure;
    private static volatile long sTime;

    static void onPressure(float hPa) {
        sPressure = hPa;
        sTime = SystemClock.elapsedRealtime();
    }

    public static float getAltitude() {
        float pressure = sPressure;
        if (pressure <= 0 || SystemClock.elapsedRealtime() - sTime > VALID_MS) {
            return INVALID_ALTITUDE;
        }
        return SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure);
    }
}
