/*
 * With the agreement confirmed, opens a KNB page and publishes starfire:open_login_page from it.
 * It checks that the next activity the application starts is AuthorizationActivity.
 */
package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meituan.banma.starfire.sso.AuthorizationActivity;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * A KNB page that finds the rider signed out publishes the app's open_login_page broadcast; the
 * receiver KnbTask registered opens the sign-in over the page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnbLoginBroadcastTest {

    static {
        Backend.get();
    }

    @Test
    public void pagePublishingOpenLoginPageOpensTheSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        KnbPage page = KnbPage.open(app);
        // Drops the activities started while opening the page, so the next one read is the one the
        // broadcast caused.
        shadowOf(app).clearNextStartedActivities();

        page.call("publish", "p1", "{\"action\":\"starfire:open_login_page\"}");
        // The looper is paused, so settle runs the posted broadcast handling before the check.
        StartDriver.settle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was opened", started);
        assertEquals(AuthorizationActivity.class.getName(), started.getComponent().getClassName());
    }
}
