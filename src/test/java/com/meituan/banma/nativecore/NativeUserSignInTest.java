package com.meituan.banma.nativecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.starfire.sso.SsoSessionManager;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.utility.CookieUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The signed-in rider the native core and the network library see: written by the SSO sign-in
 * and the user info the main screen fetches, cleared with the session.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NativeUserSignInTest {

    static {
        Backend.get();
    }

    @Test
    public void signInGivesTheRiderAndItsSession() throws Exception {
        assertEquals("", NativeUserInfo.getUserToken());
        StartDriver.confirmAgreement();
        assertNotNull(new StartDriver(null).runUntil(MainActivity.class, 60000));
        long deadline = System.currentTimeMillis() + 20000;
        while (NativeUserInfo.getUserId().isEmpty() && System.currentTimeMillis() < deadline) {
            StartDriver.settle();
        }

        String ssoid = SsoSessionManager.instance.getCachedSsoId();
        assertFalse(ssoid.isEmpty());
        assertEquals("1001", NativeUserInfo.getUserId());
        assertEquals(ssoid, NativeUserInfo.getUserToken());
        assertEquals(ssoid, NativeUserInfo.getSessionKey());
        assertEquals(ssoid, BanmaNetManager.getConfig().getUserToken());

        CookieUtils.clearAllCookies();
        assertEquals("", NativeUserInfo.getUserId());
        assertEquals("", NativeUserInfo.getUserToken());
        assertEquals("", NativeUserInfo.getSessionKey());
    }
}
