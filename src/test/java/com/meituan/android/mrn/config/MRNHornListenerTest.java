package com.meituan.android.mrn.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.mrn.config.horn.HornConfig;
import com.meituan.android.mrn.horn.HornEnabledChecker;
import com.meituan.android.mrn.horn.HornManager;
import com.meituan.banma.starfire.init.tasks.HornTask;
import com.meituan.banma.starfire.init.tasks.MrnTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.horn.HornStandInServer;

/**
 * The container's start registers MRNHornListener where it registers its Horn config: while the
 * container's Horn switch is off, the config Horn delivers is not applied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MRNHornListenerTest {

    private final HornStandInServer horn = new HornStandInServer();

    @After
    public void tearDown() {
        TaskScheduler.getInstance().setHornEnabled(true);
        horn.stop();
    }

    @Test
    public void hornConfigIsNotAppliedWhileTheHornSwitchIsOff() throws Exception {
        horn.put("mrn_common_config_android", "{\"whiteScreen\":{\"enable\":true}}");
        horn.start();
        System.setProperty("horn.base.url", horn.address());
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
        Application app = RuntimeEnvironment.getApplication();
        new HornTask().run(app);
        new MrnTask().run(app);
        assertTrue("the config did not reach the container's gate", gateAsked.await(30, TimeUnit.SECONDS));
        // the config would be applied right after the gate: give it the time, it must not come
        for (int i = 0; i < 20 && !HornConfig.isWhiteScreenEnabled(); i++) {
            Thread.sleep(50);
        }
        assertFalse(HornConfig.isWhiteScreenEnabled());
    }
}
