package com.meituan.banma.starfire.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.meituan.banma.monitor.DelegatingMonitorInfo;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.ActivityTracker;
import com.sankuai.meituan.lifecycle.ForegroundListener;
import com.sankuai.meituan.lifecycle.LifecycleManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Parts that the init tasks register: the app-wide lifecycle trackers and the monitor info source.
 */
@RunWith(RobolectricTestRunner.class)
// The app's init tasks run once a process (InitManager) and the test methods share one sandbox:
// the lifecycle test, whose callbacks must reach its own method's Application, runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JoinedTasksTest {

    static {
        Backend.get();
    }

    @Test
    public void lifecycleTaskRegistersLifecycleManager() {
        final int[] switches = new int[2];
        LifecycleManager.getInstance().addForegroundListener(new ForegroundListener() {
            @Override
            public void onForeground() {
                switches[0]++;
            }

            @Override
            public void onBackground() {
                switches[1]++;
            }
        });
        StartDriver.confirmAgreement();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), ActivityTracker.getCurrentActivity());
        controller.pause().stop();
        assertEquals(1, switches[0]);
        assertEquals(1, switches[1]);
    }

    @Test
    public void monitorTaskHandsTheAppInfoToTheReportChannels() {
        StartDriver.confirmAgreement();
        assertEquals(AppInfo.appVersion, DelegatingMonitorInfo.getInstance().getVersionName());
    }
}
