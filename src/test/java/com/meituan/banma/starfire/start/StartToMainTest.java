package com.meituan.banma.starfire.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The first start from the launcher through the SSO sign-in to the main screen, against the
 * stand-ins the start runs (a class of its own: the sign-in state a start leaves must not be there
 * before it).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartToMainTest {

    static {
        Backend.get();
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
        // the start's remote config comes from the Horn stand-in the start runs
        assertFalse(Backend.horn().requestedTypes().isEmpty());
    }
}
