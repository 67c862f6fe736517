/*
 * Drives a launch through the start steps, has a permission lookup for one token, and then gives
 * the splash screen focus. It then checks that the lookup's config was written to the launch
 * configs in the prefs store.
 */
package com.meituan.android.privacy.impl.config;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The launch ends when the splash screen has focus: the privacy configs the launch looked up are
 * kept then, so the next launch loads them first.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFinishedTest {

    static {
        Backend.get();
    }

    @Test
    public void splashFocusKeepsTheTokensTheLaunchLookedUp() throws Exception {
        // The order matters: the manifest providers start first, then the agreement is confirmed,
        // then pending work is settled.
        StartDriver.startManifestProviders();
        StartDriver.confirmAgreement();
        StartDriver.settle();
        Application app = RuntimeEnvironment.getApplication();
        // update returns true only for JSON it accepts.
        assertTrue(PrivacyConfigCenter.getInstance(app)
                .update("{\"tokens\": {\"dj-launch\": {\"types\": {\"Camera\": {\"foregroundOnly\": true}}}}}"));
        // The config is read under this token during the launch.
        Privacy.createPermissionGuard().checkPermission(app, "Camera", "dj-launch");

        // Window focus on the splash screen is what ends the launch here.
        Robolectric.buildActivity(SplashActivity.class, new StartDriver(null).launcherIntent()).setup()
                .windowFocusChanged(true);

        Map<String, ConfigMap> launch = new PrefsStore(app).readLaunchConfigs();
        // Re-reads the store until the token shows up or 100 tries of 50 ms (about 5 s) pass,
        // because the write may land after focus returns.
        for (int i = 0; i < 100 && !launch.containsKey("dj-launch"); i++) {
            Thread.sleep(50);
            launch = new PrefsStore(app).readLaunchConfigs();
        }
        // The map's text is the failure message, so a missing token shows what was stored.
        assertTrue(launch.toString(), launch.get("dj-launch").getConfig("Camera", null).foregroundOnly);
    }
}
