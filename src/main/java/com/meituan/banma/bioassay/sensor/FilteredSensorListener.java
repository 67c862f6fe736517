/*
 * Passes sensor events to dispatchEvent, but only when they come from one of a fixed set of sensor
 * types. Subclasses override dispatchEvent to handle those events. The registry reads the same
 * type list to choose which default sensors this listener is registered with.
 */
package com.meituan.banma.bioassay.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

abstract class FilteredSensorListener implements SensorEventListener {

    /**
     * This is the array given to the constructor, kept as it is. An empty list means no event ever
     * reaches dispatchEvent.
     */
    private final int[] sensorTypes;

    FilteredSensorListener(int... sensorTypes) {
        this.sensorTypes = sensorTypes;
    }

    int[] getSensorTypes() {
        return sensorTypes;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (matchesSensorType(event)) {
            dispatchEvent(event);
        }
    }

    /**
     * A linear scan. This check lets one listener be registered on several sensors and still get
     * only the types it asked for.
     */
    private boolean matchesSensorType(SensorEvent event) {
        int eventType = event.sensor.getType();
        for (int type : sensorTypes) {
            if (eventType == type) {
                return true;
            }
        }
        return false;
    }

    void dispatchEvent(SensorEvent event) {}

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

}
