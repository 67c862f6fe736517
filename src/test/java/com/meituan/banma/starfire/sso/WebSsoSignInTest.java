package com.meituan.banma.starfire.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.meituan.banma.csi.Csi;
import com.meituan.banma.csi.base.CsiRequest;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.ui.activity.SplashActivity;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * With the SSO's H5 switch on, the password sign-in goes to the SSO web page: a rider signs in there
 * from the start and reaches the main screen (a class of its own: the sign-in state a start leaves
 * must not be there before it).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebSsoSignInTest {

    static {
        // the stand-ins of ChooseAccountTest: riders rider1001 and rider1002
        ChooseAccountTest.SSO.setH5Switch(1);
    }

    /** Opens the password sign-in and, on the web page, does what its script does: a wrong password, then the right one. */
    private static final class WebSignIn extends StartDriver {
        private final String account;
        private final String password;
        private int tries;

        WebSignIn(String account, String password) {
            super(null);
            this.account = account;
            this.password = password;
        }

        @Override
        protected void actAsUser(Activity screen) {
            if (screen instanceof WebViewActivity && !screen.isFinishing()) {
                try {
                    String answer = post(screen.getIntent().getStringExtra("link_url"), tries++ == 0 ? "wrong" : password);
                    if (new JSONObject(answer).getInt("code") == 200) {
                        Object bridge = shadowOf((WebView) StartDriver.findWebView(screen.getWindow().getDecorView()))
                                .getJavascriptInterface("JsToNative");
                        java.lang.reflect.Method loginSuccess = bridge.getClass().getMethod("loginSuccess", String.class);
                        loginSuccess.setAccessible(true);
                        loginSuccess.invoke(bridge, answer);
                    } else {
                        StartDriver.settle();
                        assertFalse("a wrong password left the page", screen.isFinishing());
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            } else if (!(screen instanceof JTLoginActivity)) {
                super.actAsUser(screen);
            }
        }

        /** The page's form posted to its action. */
        private String post(String page, String typed) throws Exception {
            Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(read(new URL(page).openConnection()));
            action.find();
            HttpURLConnection form = (HttpURLConnection) new URL(new URL(page), action.group(1)).openConnection();
            form.setDoOutput(true);
            form.getOutputStream().write(new JSONObject().put("account", account).put("password", typed).toString().getBytes("UTF-8"));
            return read(form);
        }

        private static String read(java.net.URLConnection connection) throws Exception {
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.next();
            }
        }
    }

    @Test
    public void twoRidersSignInOnTheWebPageAndReachTheMainScreen() throws Exception {
        StartDriver.confirmAgreement();
        for (String[] rider : new String[][]{{"rider1001", "rider-pass"}, {"rider1002", "rider-pass-2"}}) {
            WebSignIn driver = new WebSignIn(rider[0], rider[1]);
            assertNotNull(rider[0] + " did not reach MainActivity", driver.runUntil(MainActivity.class, 60000));
            assertEquals(2, driver.tries);
            assertEquals(rider[0], ChooseAccountTest.SSO.accountOfSsoid(SsoSessionManager.instance.getCachedSsoId()));
            // a page's sign-out ends the backend session, then brings the splash: the next start asks the next rider to sign in
            Csi.sendRequest(new CsiRequest("IUser.logout", "{\"from\":0}"), null);
            StartDriver.settle();
            assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
