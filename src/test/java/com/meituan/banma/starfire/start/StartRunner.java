/*
 * Drives a Robolectric start of the app to MainActivity and prints what it shows: the application
 * class, each screen the driver passes, then each tab of the main screen's pager with its title
 * and the texts of its shown fragments. A start that does not reach MainActivity within 60000 ms
 * prints a note and ends without failing.
 */
package com.meituan.banma.starfire.start;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.common.adapter.PagerAdapter;
import com.meituan.banma.starfire.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The start: the app as the manifest declares it (MainApplication, then the launcher activity),
 * followed to the main screen; prints what each screen shows, then each of the main screen's tabs.
 * Run with: mvn -B test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartRunner {

    static {
        // Runs once at class load, before the runner calls any test here.
        Backend.get();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        // Called before the driver is built, as in the other start tests.
        StartDriver.confirmAgreement();
        StartDriver driver = new StartDriver(System.out);
        // A null result means MainActivity was not reached within the limit; the check below
        // handles it.
        MainActivity main = driver.runUntil(MainActivity.class, 60000);
        if (main == null) {
            System.out.println("== the start did not reach MainActivity");
            return;
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        PagerAdapter adapter = (PagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            pager.setCurrentItem(i);
            // Under the paused looper, each page change is settled before its fragments are read.
            StartDriver.settle();
            System.out.println("== tab " + i + ": " + adapter.getPageTitle(i));
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // ViewPager keeps neighbouring pages attached, so isVisible alone would also print
                // tabs off screen; the user-visible hint narrows it to the selected page.
                if (fragment.isVisible() && fragment.getUserVisibleHint() && fragment.getView() != null) {
                    System.out.println("   fragment " + fragment.getClass().getName());
                    for (String text : StartDriver.visibleTexts(fragment.getView())) {
                        System.out.println("   " + text);
                    }
                }
            }
        }
    }
}
