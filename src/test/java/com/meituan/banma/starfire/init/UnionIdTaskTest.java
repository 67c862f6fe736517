package com.meituan.banma.starfire.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * UnionIdTask as InitManager runs it after the agreement: the device id is known, and the union id
 * that the first screen's creation settles is that same id, kept in its storage.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnionIdTaskTest {

    static {
        Backend.get();
    }

    @Test
    public void theFirstScreenSettlesTheUnionIdAsTheDeviceId() {
        StartDriver.confirmAgreement();
        String deviceId = AppInfo.getDeviceIdentifier();
        assertFalse(deviceId == null || deviceId.isEmpty());

        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(deviceId, CIPStorageCenter.instance(RuntimeEnvironment.getApplication(), "oneid").getString("one_id", ""));
    }
}
