/*
 * Turns rotation-vector readings into yaw, pitch and roll in degrees and reports movement through
 * a callback. Each event is compared with the one before it. If any axis jumped by more than the
 * threshold, onMove is called and the detector is marked as rotating. Once no jump has been seen
 * for longer than the timeout, the next quiet event calls onShakeEnd once. The matrices and arrays
 * are reused on every event, so each instance holds the state for one event stream.
 */
package com.meituan.banma.bioassay.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class OrientationDetector extends FilteredSensorListener {

    public interface OrientationCallback {
        public void onMove();
        public void onShakeEnd();
    }

    private float[] rotationMatrix = new float[16];
    private float[] remappedMatrix = new float[16];
    private float[] orientation = new float[3];
    private float[] lastOrientation = new float[3];
    /**
     * The jump, in degrees, that one axis must make between two events to count as movement.
     */
    private float thresholdDegrees = 30;
    private long timeoutMillis = 1000;
    private long lastChangeTime;
    private boolean rotating = false;
    private final OrientationCallback callback;

    public OrientationDetector(OrientationCallback callback) {
        super(Sensor.TYPE_ROTATION_VECTOR);
        this.callback = callback;
    }

    @Override
    protected void dispatchEvent(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        // Maps device X to world X and device Y to world Z before the angles are read. This is the
        // remapping used when the screen stands upright.
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X,
                SensorManager.AXIS_Z, remappedMatrix);
        SensorManager.getOrientation(remappedMatrix, orientation);

        for (int i = 0; i < 3; i++) {
            orientation[i] = (float)Math.toDegrees(orientation[i]);
        }

        // Yaw and roll wrap around at ±180, so they go through angleDelta. Pitch only spans ±90,
        // so a plain difference is enough.
        boolean changed = angleDelta(lastOrientation[0], orientation[0]) > thresholdDegrees
                || Math.abs(lastOrientation[1] - orientation[1]) > thresholdDegrees
                || angleDelta(lastOrientation[2], orientation[2]) > thresholdDegrees;
        if (changed) {
            lastChangeTime = System.currentTimeMillis();
            rotating = true;
            callback.onMove();
        } else if (System.currentTimeMillis() - lastChangeTime > timeoutMillis && rotating) {
            rotating = false;
            callback.onShakeEnd();
        }
        // The values are copied rather than sharing the array. The orientation array is
        // overwritten on the next event, and sharing it would make every comparison see zero
        // change.
        System.arraycopy(orientation, 0, lastOrientation, 0, orientation.length);
    }

    /**
     * Gives the smaller angle between two headings. For a = 170 and b = -170: |340| % 360 = 340,
     * which is over 180, so the result is 360 - 340 = 20.
     */
    private static float angleDelta(float a, float b) {
        float d = Math.abs(a - b) % 360;
        return d > 180 ? 360 - d : d;
    }

}
