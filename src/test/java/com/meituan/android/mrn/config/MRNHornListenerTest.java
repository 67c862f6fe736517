package com.meituan.android.mrn.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.android.mrn.config.horn.HornConfig;
import com.meituan.android.mrn.horn.HornEnabledChecker;
import com.meituan.android.mrn.horn.HornManager;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The container's start registers MRNHornListener where it registers its Horn config: while the
 * container's Horn switch is off, the config Horn delivers is not applied.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MRNHornListenerTest {

    static {
        Backend.get();
    }

    @After
    public void tearDown() {
        TaskScheduler.getInstance().setHornEnabled(true);
    }

    @Test
    public void hornConfigIsNotAppliedWhileTheHornSwitchIsOff() throws Exception {
        Backend.horn().put("mrn_common_config_android", "{\"whiteScreen\":{\"enable\":true}}");
        TaskScheduler.getInstance().setHornEnabled(false);
        // asked first when the delivered config meets the container's gate, before MRNHornListener
        final CountDownLatch gateAsked = new CountDownLatch(1);
        HornManager.register(new HornEnabledChecker() {
            @Override
            public boolean isEnabled() {
                gateAsked.countDown();
                return true;
            }
        });
        StartDriver.confirmAgreement();
        assertTrue("the config did not reach the container's gate", gateAsked.await(30, TimeUnit.SECONDS));
        // the config would be applied right after the gate: give it the time, it must not come
        for (int i = 0; i < 20 && !HornConfig.isWhiteScreenEnabled(); i++) {
            Thread.sleep(50);
        }
        assertFalse(HornConfig.isWhiteScreenEnabled());
    }
}
