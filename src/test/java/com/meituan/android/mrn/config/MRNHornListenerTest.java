package com.meituan.android.mrn.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.mrn.config.horn.HornConfig;
import com.meituan.banma.starfire.init.tasks.HornTask;
import com.meituan.banma.starfire.init.tasks.MrnTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        Application app = RuntimeEnvironment.getApplication();
        new HornTask().run(app);
        new MrnTask().run(app);
        for (int i = 0; i < 200 && !horn.requestedTypes().contains("mrn_common_config_android"); i++) {
            Thread.sleep(50);
        }
        assertTrue(horn.requestedTypes().contains("mrn_common_config_android"));
        Thread.sleep(500);
        assertFalse(HornConfig.isWhiteScreenEnabled());
    }
}
