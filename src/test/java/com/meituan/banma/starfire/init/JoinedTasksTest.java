package com.meituan.banma.starfire.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.meituan.banma.monitor.DelegatingMonitorInfo;
import com.meituan.banma.starfire.AppInfo2;
import com.meituan.banma.starfire.init.tasks.ActivityLifecycleTask;
import com.meituan.banma.starfire.init.tasks.DataBoardTask;
import com.meituan.banma.starfire.init.tasks.MonitorTask;
import com.meituan.banma.starfire.ui.ActivityTracker;
import com.sankuai.meituan.lifecycle.ForegroundListener;
import com.sankuai.meituan.lifecycle.LifecycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Parts that the init tasks register: the app-wide lifecycle trackers and the monitor info source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JoinedTasksTest {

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
        new ActivityLifecycleTask().run(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), ActivityTracker.getCurrentActivity());
        controller.pause().stop();
        assertEquals(1, switches[0]);
        assertEquals(1, switches[1]);
    }

    @Test
    public void monitorTaskHandsTheAppInfoToTheReportChannels() {
        new DataBoardTask().run(RuntimeEnvironment.getApplication());
        new MonitorTask().run(RuntimeEnvironment.getApplication());
        assertEquals(AppInfo2.appVersion, DelegatingMonitorInfo.getInstance().getVersionName());
    }
}
