package com.meituan.banma.starfire.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meituan.banma.csi.base.CsiProcessLifecycleModel;
import com.meituan.banma.starfire.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app going to the background and back, as NcModuleTask's CsiDispatcher.init follows it through
 * the process lifecycle the manifest's ProcessLifecycleOwnerInitializer starts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ForegroundStartTest {

    static {
        Backend.get();
    }

    @Test
    public void backgroundAndBackReachTheCsiForegroundListeners() throws Exception {
        StartDriver.startManifestProviders();
        StartDriver.confirmAgreement();
        StartDriver.settle();
        List<String> seen = new ArrayList<>();
        CsiProcessLifecycleModel.getInstance().addForegroundListener(new CsiProcessLifecycleModel.ForegroundListener() {
            @Override
            public void onForeground() {
                seen.add("show");
            }

            @Override
            public void onBackground() {
                seen.add("hide");
            }
        });

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new StartDriver(null).launcherIntent()).setup();
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("show", "hide", "show"), seen);
    }
}
