package com.meituan.banma.starfire.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.android.mercury.msc.adaptor.core.MainPackageFetcher;
import com.meituan.android.mrn.engine.EnvironmentConfig;
import com.meituan.android.yoda.activity.YodaRouterTransparentActivity;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.ssologin.EnvConfigProvider;
import com.meituan.ssologin.view.activity.SmsCaptchaCodeActivity;
import com.meituan.ssologin.view.activity.VerifyAccountAndPhoneActivity;
import com.meituan.ssologin.view.widget.LoginEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.HashSet;
import java.util.Set;

import host.backend.StarfireBackend;
import standin.sso.SsoStandInServer;

/**
 * The first start of a phone that two riders share: the SMS sign-in opens the account choice, and
 * the rider picked there is the one signed in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChooseAccountTest {

    /**
     * Both accounts are registered with this number, so one SMS sign-in matches two riders.
     */
    private static final String PHONE = "13800001001";
    /**
     * Built when the class initialises. Any class that touches SSO therefore also runs this
     * class's static block, which starts the servers.
     */
    static final SsoStandInServer SSO = new SsoStandInServer()
            .addAccount(1001, "rider1001", "rider-pass", PHONE, "测试骑手")
            .addAccount(1002, "rider1002", "rider-pass-2", PHONE, "测试骑手二");

    static {
        try {
            SSO.start();
            StarfireBackend backend = new StarfireBackend().checkSsoidsWith(SSO::accountOfSsoid).start();
            // Gives the backend a record for the second rider, stored under the key
            // sso-rider-1002, with one org node (org 2001, city 110100), so that it can answer
            // once rider1002 is signed in.
            StarfireBackend.Rider second = new StarfireBackend.Rider();
            second.bmUserId = 1002;
            second.name = "测试骑手二";
            second.misId = "rider1002";
            second.role = 1;
            second.accountSource = 1;
            StarfireBackend.OrgNode station = new StarfireBackend.OrgNode();
            station.orgId = 2001;
            station.cityId = 110100;
            second.orgNodes.add(station);
            backend.addRider("sso-rider-1002", second);
            System.setProperty("starfire.backend.url", backend.baseUrl());
            System.setProperty("starfire.settings.url", backend.baseUrl());
            System.setProperty("banma.backup.url", backend.baseUrl() + "/");
            System.setProperty(MainPackageFetcher.SERVER_SETTING, backend.baseUrl());
            System.setProperty(EnvironmentConfig.SERVER_SETTING, backend.baseUrl());
            System.setProperty(EnvConfigProvider.SERVER_SETTING, SSO.address());
            System.setProperty(YodaRouterTransparentActivity.SERVER_SETTING, SSO.address());
        } catch (Exception e) {
            // Thrown from a static initializer, this reaches callers wrapped in an
            // ExceptionInInitializerError, and the class cannot be used afterwards.
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }

    /** Taps the row of the account on the account choice. */
    static void pick(Activity screen, String account) {
        // Each row is built fresh by the adapter with no view to reuse. Every row whose name text
        // contains the account string is clicked, so a string that appears in several names taps
        // each of those rows.
        ListView list = (ListView) screen.findViewById(R.id.lv_accounts);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.btn_account_name)).getText().toString().contains(account)) {
                list.performItemClick(row, i, i);
            }
        }
    }

    /** Signs in by SMS code as rider1001 and picks rider1002 on the account choice. */
    private static final class SmsSignIn extends StartDriver {
        /**
         * Screens already handled, so a screen that actAsUser receives again is not filled in a
         * second time.
         */
        private final Set<Activity> actedOn = new HashSet<>();

        SmsSignIn() {
            super(null);
        }

        @Override
        protected void actAsUser(Activity screen) {
            // Skips null screens, screens that are finishing, and screens already acted on.
            if (screen == null || screen.isFinishing() || actedOn.contains(screen)) {
                return;
            }
            if (screen instanceof VerifyAccountAndPhoneActivity) {
                ((LoginEditText) screen.findViewById(com.meituan.ssologin.R.id.mAccountEdit)).setText("rider1001");
                ((LoginEditText) screen.findViewById(com.meituan.ssologin.R.id.mPhoneEdit)).setText(PHONE);
                // The agreement is ticked before the code is requested.
                screen.findViewById(com.meituan.ssologin.R.id.agreement_wrap).performClick();
                screen.findViewById(com.meituan.ssologin.R.id.mGetCodeBtn).performClick();
            } else if (screen instanceof SmsCaptchaCodeActivity) {
                if (SSO.lastSmsCode(PHONE) == null) {
                    return;
                }
                ((EditText) screen.findViewById(com.meituan.ssologin.R.id.mAuthCodeView)).setText(SSO.lastSmsCode(PHONE));
            } else if (screen instanceof ChooseAccountActivity) {
                pick(screen, "rider1002");
            }
            // Reached only after acting, so the early returns above leave the screen open to
            // another attempt.
            actedOn.add(screen);
        }
    }

    @Test
    public void smsSignInOfASharedPhoneSignsInTheChosenRider() throws Exception {
        StartDriver.confirmAgreement();
        SmsSignIn driver = new SmsSignIn();
        assertNotNull("the start did not reach MainActivity", driver.runUntil(MainActivity.class, 60000));
        assertTrue(driver.shownScreens().contains(ChooseAccountActivity.class));
        assertEquals("rider1002", SSO.accountOfSsoid(SsoSessionManager.instance.getCachedSsoId()));
    }
}
