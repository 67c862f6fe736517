/*
 * Opens a KNB page and drives Yoda's sensor calls against Robolectric's sensor manager. With no
 * accelerometer added, start answers fail. After one is added, start registers a listener, a
 * single reading is sent, and stop leaves no listeners. getSensorData then returns the readings as
 * a JSON array inside a string.
 */
package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Yoda's sensor handlers as a web page calls them through the registry: readings taken between
 * yoda.startPickSensorData and yoda.stopPickSensorData come back from yoda.getSensorData.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class YodaSensorKnbHandlersTest {

    static {
        Backend.get();
    }

    @Test
    public void pickedAccelerometerReadingsReachThePage() throws Exception {
        StartDriver.confirmAgreement();
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        KnbPage page = KnbPage.open(RuntimeEnvironment.getApplication());
        // No accelerometer has been added to the shadow manager yet, so start answers fail.
        assertEquals("fail", page.call("yoda.startPickSensorData", "s0", "{}").getString("status"));

        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        assertEquals("success", page.call("yoda.startPickSensorData", "s1", "{}").getString("status"));
        // Sends one reading with x 0.5, y 9.5 and z 1.5 to every listener registered at that
        // moment.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0.5f, 9.5f, 1.5f}).build());
        assertEquals("success", page.call("yoda.stopPickSensorData", "s2", "{}").getString("status"));
        // After stop no listener remains, so later readings would not be collected.
        assertTrue(sensors.getListeners().isEmpty());

        // data is a string holding a JSON array, so it is parsed a second time. The last reading's
        // y must equal 9.5 exactly, with a delta of 0.
        JSONArray readings = new JSONArray(page.call("yoda.getSensorData", "s3", "{}").getString("data"));
        JSONObject last = readings.getJSONObject(readings.length() - 1);
        assertEquals(9.5, last.getDouble("y"), 0);
    }
}
