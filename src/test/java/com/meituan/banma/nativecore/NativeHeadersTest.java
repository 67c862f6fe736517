package com.meituan.banma.nativecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.meituan.banma.starfire.common.uuid.UuidProvider;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The native core's request headers (NcModuleTask's NcNet listener) carry the device id the start's
 * UnionIdTask got.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NativeHeadersTest {

    static {
        Backend.get();
    }

    @Test
    public void requestsCarryTheDeviceId() {
        StartDriver.confirmAgreement();
        assertFalse(UuidProvider.getUuid().isEmpty());
        assertEquals(UuidProvider.getUuid(), NcNet.getHeaders("").get("uuid"));
    }
}
