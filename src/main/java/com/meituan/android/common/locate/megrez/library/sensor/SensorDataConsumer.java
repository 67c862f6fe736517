/*
 * Sensor samples are copied into flat arrays and passed to the native engine in batches of BATCH.
 * Listeners then get the engine's earth-frame sample. onSensorChanged fills the buffer and calls
 * flush once it holds BATCH samples. setForwarding switches buffering on or off and empties the
 * buffer. Barometer pressure reaches Barometers even while forwarding is off. The buffer, count
 * and rejection counter are shared between the sensor callback and callers of flush or
 * setForwarding, so they are changed only inside synchronized(this).
 */
package com.meituan.android.common.locate.megrez.library.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.meituan.android.common.locate.megrez.library.NativeStub;
import com.meituan.android.common.locate.megrez.library.model.RotatedSensorData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the sensor events while the engine runs and hands them to the native engine in
 * batches: per sample its time in seconds and x, y, z, with the sensor index as type. Barometer
 * readings also update Barometers. After each batch the engine's earth-frame sample goes to the
 * listeners.
 */
public class SensorDataConsumer implements SensorEventListener {

    public interface RotatedSensorDataListener {
        void onRotatedSensorDataGot(RotatedSensorData data);
    }

    static final int BATCH = 20;
    private static final int VALUES_PER_SAMPLE = 4;

    private final CopyOnWriteArrayList<RotatedSensorDataListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Four slots per sample, laid out as time in seconds, x, y, z. Sample k starts at k*4, so 20
     * samples fill 80 doubles.
     */
    private final double[] mValues = new double[BATCH * VALUES_PER_SAMPLE];
    private final int[] mTypes = new int[BATCH];
    private final Object[] mObjects = new Object[BATCH];
    private int mCount;
    private long mLastSampleTime;
    /**
     * Volatile so onSensorChanged can test it without taking the lock.
     */
    private volatile boolean mForwarding;
    private int mRejectedBatches;

    public void addRotatedSensorDataListener(RotatedSensorDataListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void removeRotatedSensorDataListener(RotatedSensorDataListener listener) {
        mListeners.remove(listener);
    }

    void setForwarding(boolean forwarding) {
        synchronized (this) {
            mForwarding = forwarding;
            // Resetting the count drops a half-filled batch, so samples taken before a toggle
            // never reach the engine.
            mCount = 0;
            mRejectedBatches = 0;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int index = SensorConfigProvider.indexOfType(event.sensor.getType());
        if (index < 0) {
            return;
        }
        if (index == SensorConfigProvider.INDEX_BARO) {
            Barometers.onPressure(event.values[0]);
        }
        if (!mForwarding) {
            return;
        }
        boolean full;
        synchronized (this) {
            int base = mCount * VALUES_PER_SAMPLE;
            // Event timestamps are nanoseconds; dividing by 1e9 gives seconds, e.g. 1500000000 ns
            // becomes 1.5.
            mValues[base] = event.timestamp / 1e9;
            for (int i = 0; i < 3; i++) {
                // A sensor reporting fewer than three values has the missing axes set to 0.
                mValues[base + 1 + i] = i < event.values.length ? event.values[i] : 0;
            }
            mTypes[mCount] = index;
            mObjects[mCount] = null;
            mCount++;
            mLastSampleTime = android.os.SystemClock.elapsedRealtime();
            full = mCount >= BATCH;
        }
        // flush takes the lock itself, so it runs after this block has released it.
        if (full) {
            flush();
        }
    }

    void flush() {
        boolean accepted;
        synchronized (this) {
            if (mCount == 0) {
                return;
            }
            accepted = NativeStub.sendInertialData(mValues, mTypes, mObjects, mCount);
            mCount = 0;
            // Counts consecutive rejected batches, and any accepted batch sets it back to 0. The
            // error fires only when the count equals 3, so a longer run of rejections reports once
            // until the count is reset.
            mRejectedBatches = accepted ? 0 : mRejectedBatches + 1;
            if (mRejectedBatches == 3) {
                ErrorProvider.notifyError(ErrorProvider.ERROR_ENGINE_DATA_REJECTED);
            }
        }
        // Listeners run outside the lock and only after an accepted batch, and every listener
        // receives the same data object.
        if (accepted && !mListeners.isEmpty()) {
            RotatedSensorData data = NativeStub.getRotatedSensorDataTest();
            if (data != null) {
                for (RotatedSensorDataListener listener : mListeners) {
                    listener.onRotatedSensorDataGot(data);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
