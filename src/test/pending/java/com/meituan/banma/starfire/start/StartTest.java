package com.meituan.banma.starfire.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.ui.activity.MainActivity;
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

    @Test
    public void startReachesMainActivityWithThreeTabs() throws Exception {
        StartDriver.confirmAgreement();
        MainActivity main = new StartDriver(null).runUntil(MainActivity.class, 60000);
        assertNotNull("the start did not reach MainActivity", main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(main.getString(R.string.tab_home_page), pager.getAdapter().getPageTitle(0));
        assertEquals(main.getString(R.string.tab_work_page), pager.getAdapter().getPageTitle(1));
        assertEquals(main.getString(R.string.tab_me_page), pager.getAdapter().getPageTitle(2));
    }
}
