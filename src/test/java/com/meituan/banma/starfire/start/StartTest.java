package com.meituan.banma.starfire.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    static {
        Backend.get();
    }

    @Test
    public void manifestStartsMainApplicationAndSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals(MainApplication.getInstance(), RuntimeEnvironment.getApplication());
        assertEquals(SplashActivity.class.getName(),
                new StartDriver(null).launcherIntent().getComponent().getClassName());
    }

    @Test
    public void splashShowsInstalledVersion() {
        StartDriver.confirmAgreement();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new StartDriver(null).launcherIntent()).setup().get();
        assertTrue(StartDriver.visibleTexts(splash.getWindow().getDecorView()).contains("Version 1.0"));
    }
}
