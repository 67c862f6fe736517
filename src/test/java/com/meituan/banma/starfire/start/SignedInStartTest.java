package com.meituan.banma.starfire.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.meituan.banma.starfire.sso.AuthorizationActivity;
import com.meituan.banma.starfire.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * A start after the rider has signed in: the splash asks the backend for the user and goes straight
 * to the main screen, without the SSO sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignedInStartTest {

    static {
        Backend.get();
    }

    @Test
    public void signedInRiderStartsStraightIntoMain() throws Exception {
        StartDriver.confirmAgreement();
        assertNotNull(new StartDriver(null).runUntil(MainActivity.class, 60000));

        StartDriver again = new StartDriver(null);
        assertNotNull("the second start did not reach MainActivity", again.runUntil(MainActivity.class, 30000));
        assertFalse(again.shownScreens().contains(AuthorizationActivity.class));
    }
}
