package com.meituan.banma.starfire.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dianping.base.push.pushservice.PushSettings;
import com.meituan.banma.starfire.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The push token the app reports before sign-in is refused; the main screen reports it again, and
 * the backend keeps it for the signed-in rider.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushTokenTest {

    static {
        Backend.get();
    }

    @Test
    public void tokenIsKeptForTheSignedInRider() throws Exception {
        StartDriver.confirmAgreement();
        assertNotNull(new StartDriver(null).runUntil(MainActivity.class, 60000));
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && !Backend.get().pushTokens().containsKey("1001"); i++) {
            StartDriver.settle();
        }
        assertEquals(PushSettings.getToken(app), Backend.get().pushTokens().get("1001"));
    }
}
