/*
 * Connects the hardware sensors to the native engine through one SensorDataConsumer, registered on
 * a handler of the engine's looper. start has the engine accept the start location, turns
 * forwarding on and registers the sensors. stop flushes, turns forwarding off and unregisters.
 * mStarted and mBarometerAlone are guarded by this object's lock. The lone barometer registration
 * is restored after the engine stops or fails to start.
 */
package com.meituan.android.common.locate.megrez.library.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.meituan.android.common.locate.megrez.library.LogInfoProvider;
import com.meituan.android.common.locate.megrez.library.NativeStub;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.model.SensorConfig;
import com.meituan.android.common.locate.megrez.library.utils.LogFileWriter;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;

import java.io.File;

/**
 * Runs the sensors for the inertial engine on the engine's looper: accelerometer, magnetometer,
 * gyroscope and barometer while the engine runs, the barometer alone for floor detection. In mock
 * mode no hardware sensor is registered and the data comes from elsewhere.
 */
public class SensorCore {

    /**
     * SENSOR_DELAY_GAME is a rate constant, not a microsecond value; registerListener accepts
     * either form.
     */
    private static final int SAMPLING_US = SensorManager.SENSOR_DELAY_GAME;

    private final SensorManager mSensorManager;
    private final Handler mHandler;
    private final SensorDataConsumer mConsumer = new SensorDataConsumer();
    private final SparseArray<SensorConfig> mConfigs;
    private boolean mStarted;
    private boolean mBarometerAlone;
    private boolean mMockMode;

    public SensorCore(Context context, Looper looper) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mHandler = new Handler(looper);
        // This also fills the static table that SensorConfigProvider.getSensorConfigs hands to
        // other code.
        mConfigs = SensorConfigProvider.init(mSensorManager);
        LogFileWriter.setDir(new File(context.getFilesDir(), "megrez"));
    }

    public SensorDataConsumer getSensorDataConsumer() {
        return mConsumer;
    }

    /**
     * The engine needs the accelerometer, the gyroscope and the magnetometer.
     */
    public boolean isCoreSensorAvailable() {
        return mConfigs.get(SensorConfigProvider.INDEX_ACC) != null
                && mConfigs.get(SensorConfigProvider.INDEX_GYRO) != null
                && mConfigs.get(SensorConfigProvider.INDEX_MAG) != null;
    }

    /**
     * Initialises the native engine with the sensors' fastest rates (μs, 0 when absent).
     */
    public boolean initNativeEngine(double timeInSecond) {
        int[] rates = new int[SensorConfigProvider.TYPES.length];
        for (int i = 0; i < rates.length; i++) {
            SensorConfig config = mConfigs.get(i);
            // For example, a device without a barometer passes its three min delays and 0 in slot
            // 3.
            rates[i] = config == null ? 0 : config.minDelay;
        }
        double[] params = {SensorDataConsumer.BATCH};
        return NativeStub.initEngine(timeInSecond, 0, rates, params);
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public synchronized void setMockMode(boolean mockMode) {
        mMockMode = mockMode;
    }

    public synchronized boolean start(double timeInSecond, InertialLocation startLocation) {
        if (mStarted) {
            return true;
        }
        // Error state from a previous run is cleared first, so ErrorProvider reports only this
        // run.
        ErrorProvider.reset();
        // If the engine rejects the start location, nothing is registered and mStarted stays
        // false.
        if (!NativeStub.setStartLocation(timeInSecond, startLocation)) {
            MegrezLogUtils.d("SensorCore start location rejected");
            return false;
        }
        // Forwarding is switched on before registering, so the first samples already reach the
        // engine.
        mConsumer.setForwarding(true);
        if (!mMockMode) {
            for (int i = 0; i < SensorConfigProvider.TYPES.length; i++) {
                // A barometer running alone is already registered, so it is not registered again.
                if (i == SensorConfigProvider.INDEX_BARO && mBarometerAlone) {
                    continue;
                }
                // A failed barometer does not stop the start. A failed accelerometer, magnetometer
                // or gyroscope rolls everything back: all listeners are removed, forwarding is
                // turned off and an error is sent.
                if (!register(i) && i != SensorConfigProvider.INDEX_BARO) {
                    mSensorManager.unregisterListener(mConsumer);
                    // unregisterListener dropped the lone barometer too, so it is registered
                    // again.
                    if (mBarometerAlone) {
                        register(SensorConfigProvider.INDEX_BARO);
                    }
                    mConsumer.setForwarding(false);
                    ErrorProvider.notifyError(ErrorProvider.ERROR_SENSOR_REGISTER_FAILED);
                    return false;
                }
            }
        }
        // In mock mode start succeeds with only forwarding on and no hardware registered.
        mStarted = true;
        LogInfoProvider.notifyInfo("sensor start");
        return true;
    }

    public synchronized void stop(double timeInSecond) {
        if (!mStarted) {
            return;
        }
        // Flush runs while forwarding is still on, before the consumer is detached.
        mConsumer.flush();
        mConsumer.setForwarding(false);
        mSensorManager.unregisterListener(mConsumer);
        // Unregistering the consumer removed every sensor, so a barometer that should keep running
        // alone is registered again.
        if (mBarometerAlone) {
            register(SensorConfigProvider.INDEX_BARO);
        }
        mStarted = false;
        LogInfoProvider.notifyInfo("sensor stop at " + timeInSecond);
    }

    public synchronized boolean startBarometersAlone() {
        if (mBarometerAlone) {
            return true;
        }
        // While the engine runs, the barometer is already registered, so only the flag is set.
        // When idle, a failed registration leaves the flag false and returns false.
        mBarometerAlone = mStarted || register(SensorConfigProvider.INDEX_BARO);
        return mBarometerAlone;
    }

    public synchronized boolean stopBarometersAlone() {
        if (!mBarometerAlone) {
            return false;
        }
        mBarometerAlone = false;
        // While the engine runs, the barometer stays registered for it. Only an idle core
        // unregisters it here.
        if (!mStarted) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            if (sensor != null) {
                mSensorManager.unregisterListener(mConsumer, sensor);
            }
        }
        return true;
    }

    /**
     * Returns false when there is no SensorManager or no default sensor of that type. Events reach
     * the consumer on mHandler's looper.
     */
    private boolean register(int index) {
        if (mSensorManager == null) {
            return false;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(SensorConfigProvider.TYPES[index]);
        return sensor != null && mSensorManager.registerListener(mConsumer, sensor, SAMPLING_US, mHandler);
    }
}
