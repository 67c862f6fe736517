package com.meituan.banma.starfire.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.mrn.ui.MePageFragment;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * A rider of a phone that two riders share switches account from the Mine page (CommonBridge
 * switchAccount): the account choice opens, and the rider picked there is the one signed in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SwitchAccountTest {

    static {
        // the stand-ins of ChooseAccountTest: two riders on one phone
        ChooseAccountTest.SSO.getClass();
    }

    @Test
    public void switchAccountOnTheMinePageSignsInTheChosenRider() throws Exception {
        StartDriver.confirmAgreement();
        MainActivity main = new StartDriver(null).runUntil(MainActivity.class, 60000);
        assertNotNull("the start did not reach MainActivity", main);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Lets the pager create the fragment of the third page (index 2) before the fragments are
        // searched.
        StartDriver.settle();
        MePageFragment mine = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MePageFragment) {
                mine = (MePageFragment) fragment;
            }
        }
        // Confirms the start signed in as rider1001, so the final check shows a real change of
        // rider.
        assertEquals("rider1001", ChooseAccountTest.SSO.accountOfSsoid(SsoSessionManager.instance.getCachedSsoId()));
        CatalystInstanceImpl bridge = (CatalystInstanceImpl) mine.getReactRootView().getReactInstanceManager()
                .getCurrentReactContext().getCatalystInstance();
        // Calls the native module method directly on the Catalyst instance, the way the page's
        // script would.
        bridge.callNativeMethod("CommonBridge", "switchAccount");

        Intent chooser = null;
        // Up to 100 rounds. Each round settles, then drains the application's started-activity
        // queue and stops at the first intent naming ChooseAccountActivity. Other intents drained
        // on the way are discarded.
        for (int i = 0; i < 100 && chooser == null; i++) {
            StartDriver.settle();
            for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null && chooser == null;
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(ChooseAccountActivity.class.getName())) {
                    chooser = next;
                }
            }
        }
        assertNotNull("the account choice was not opened", chooser);
        // A started activity is only recorded, so the test creates the account choice itself from
        // that intent.
        ChooseAccountActivity screen = Robolectric.buildActivity(ChooseAccountActivity.class, chooser).setup().get();
        ChooseAccountTest.pick(screen, "rider1002");
        // Up to 100 settles, ending early once the pick finishes the screen. Whatever happens, the
        // assert below decides the result.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            StartDriver.settle();
        }
        assertEquals("rider1002", ChooseAccountTest.SSO.accountOfSsoid(SsoSessionManager.instance.getCachedSsoId()));
    }
}
