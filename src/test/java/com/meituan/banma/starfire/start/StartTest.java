/*
 * Checks that the manifest's launcher intent targets SplashActivity and that the splash, built
 * from that intent, shows "Version " followed by the installed app version.
 */
package com.meituan.banma.starfire.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    static {
        // Runs once at class load, before any test here.
        Backend.get();
    }

    @Test
    public void launcherSplashShowsInstalledVersion() {
        StartDriver.confirmAgreement();
        Intent launcher = new StartDriver(null).launcherIntent();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist before
        // their texts are read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertTrue(StartDriver.visibleTexts(splash.getWindow().getDecorView()).contains("Version " + AppInfo.appVersion));
    }
}
