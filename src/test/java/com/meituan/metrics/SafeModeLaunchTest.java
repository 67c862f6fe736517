/*
 * Seeds the launch defender preferences with launch_stat 1, fail_count 1 and reason "crash", then
 * confirms the agreement. The app must start SafeModeActivity, put the reason in the launch
 * record's pageName and raise fail_count to 2. The safe mode screen is then built and polled until
 * its exit button shows, and restart must show too. Finally marking splash_window_focus and
 * finishing the launch must set launch_stat 2, reset fail_count to 0 and store a finish_time.
 */
package com.meituan.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.meituan.metrics.resource.ResourceIds;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SafeModeLaunchTest {

    static {
        Backend.get();
    }

    @Test
    public void launchAfterTwoUnfinishedLaunchesOpensSafeModeAndFinishClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("sp_lch_defend_global_unique", Context.MODE_PRIVATE);
        // the launch before this one crashed before its first screen, and so did the one before it
        prefs.edit().putInt("launch_stat", 1).putInt("fail_count", 1).putString("reason", "crash").commit();

        // The safe mode intent is read right after this call, so confirming the agreement is what
        // runs the launch check here.
        StartDriver.confirmAgreement();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("safe mode not opened", started);
        assertEquals(SafeModeActivity.class.getName(), started.getComponent().getClassName());
        // pageName carries the seeded reason string.
        assertEquals("crash", LaunchMonitor.getInstance().getLaunchRecord().pageName);
        assertEquals(1, prefs.getInt("launch_stat", 0));
        // fail_count rose from 1 to 2 while launch_stat stays 1 until the launch finishes.
        assertEquals(2, prefs.getInt("fail_count", 0));

        // the screen checks for a fix in the background, then offers restart and exit
        SafeModeActivity screen = Robolectric.buildActivity(SafeModeActivity.class, started).setup().get();
        View exit = screen.findViewById(ResourceIds.ViewIds.safe_mode_btn_exit);
        // Up to 50 rounds of a 100 ms real sleep plus a main looper idle, about 5 seconds,
        // stopping once exit is visible.
        for (int i = 0; i < 50 && exit.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, exit.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.ViewIds.safe_mode_btn_restart).getVisibility());

        MetricsManager.getInstance().mark("splash_window_focus").finishLaunch();
        assertEquals(2, prefs.getInt("launch_stat", 0));
        // The default -1 makes a missing key fail, where a default of 0 would pass.
        assertEquals(0, prefs.getInt("fail_count", -1));
        // The default of 0 makes a missing finish_time fail the check.
        assertEquals(true, prefs.getLong("finish_time", 0) > 0);
    }
}
