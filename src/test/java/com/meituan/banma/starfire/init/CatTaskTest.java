package com.meituan.banma.starfire.init;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

/**
 * CatTask as InitManager runs it: once the backend's remote config turns CAT on, each request the
 * app makes to the backend is recorded with its path and result code.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CatTaskTest {

    static {
        Backend.get();
    }

    @Test
    public void backendRequestsOfTheStartAreRecorded() throws Exception {
        StartDriver.confirmAgreement();
        assertNotNull(new StartDriver(null).runUntil(MainActivity.class, 60000));

        boolean recorded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            recorded |= item.msg != null && item.msg.startsWith("cat_tag-DEBUG-cat /") && item.msg.contains(" code=200 ");
        }
        assertTrue("no request was recorded for CAT", recorded);
    }
}
