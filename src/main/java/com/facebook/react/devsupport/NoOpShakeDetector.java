/*
 * Shake detector that does nothing: it is built with a null listener, and start and stop are
 * empty.
 */
package com.facebook.react.devsupport;

import android.hardware.SensorManager;

import com.facebook.react.common.ShakeDetector;

public class NoOpShakeDetector extends ShakeDetector {

    public NoOpShakeDetector() {
        super(null);
    }

    @Override
    public void start(SensorManager sensorManager) {
    }

    @Override
    public void stop() {
    }
}
