/*
 * Calls AuthorizationActivity.routeLogin with login info JSON and checks that it starts
 * LoginActivity. That page loads the online configuration's login-v2 page, with the info's values
 * as query parameters. The first test then sends a loginSucceed message through the WebView chrome
 * client's onJsPrompt and settles until the page starts MainActivity and is finishing. The second
 * test shows that info holding a null value still loads the same page, but with no parameters.
 */
package com.meituan.banma.starfire.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The H5 login page the sign-in routes to when it has login info to pass on: it loads the login
 * page of the online environment with that info, and the page's loginSucceed opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebLoginPageTest {

    static {
        Backend.get();
    }

    @Test
    public void loginPageGetsTheLoginInfoAndItsSuccessOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        // Clears earlier starts, so the next started activity is the one routeLogin records.
        shadowOf(app).clearNextStartedActivities();

        // routeLogin only records the start on the application's shadow; the activity is built
        // from that intent below.
        AuthorizationActivity.routeLogin(app, true, "{\"reason\":\"renewal_failed\"}", 12);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the login page was not opened", intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        // The page's content view is the WebView itself.
        WebView webView = (WebView) shadowOf(page).getContentView();
        Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // Compared with the query removed, so this checks scheme, host and path only; the
        // parameters are checked one at a time below.
        assertEquals(ConfigRegistry.getInstance().getOnlineConfiguration().url + "/page/app/starfire2/login-v2.shtml",
                loaded.buildUpon().clearQuery().build().toString());
        // The info's reason key becomes a query parameter of the same name.
        assertEquals("renewal_failed", loaded.getQueryParameter("reason"));

        // A bridge message in the shape the prompt handler reads: a handler name, a callback id,
        // and the data as a JSON string.
        JSONObject message = new JSONObject().put("handlerName", "loginSucceed").put("callbackId", "l1").put("data", "{}");
        // The result receiver does nothing, because the test never reads the prompt's answer.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, loaded.toString(), message.toString(), "",
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                    }
                }));
        Intent main = null;
        // Up to 100 settles until the page records a start. The first intent found is kept and
        // checked below.
        for (int i = 0; i < 100 && main == null; i++) {
            StartDriver.settle();
            main = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull("loginSucceed did not open the main screen", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /** Login info whose values are not all plain (a null here) still opens the login page, without params. */
    @Test
    public void loginInfoWithANullValueStillLoadsTheLoginPage() {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        shadowOf(app).clearNextStartedActivities();

        AuthorizationActivity.routeLogin(app, true, "{\"reason\":\"renewal_failed\",\"errormsg\":null}", 12);
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Uri loaded = Uri.parse(shadowOf((WebView) shadowOf(page).getContentView()).getLastLoadedUrl());
        assertEquals(ConfigRegistry.getInstance().getOnlineConfiguration().url + "/page/app/starfire2/login-v2.shtml",
                loaded.buildUpon().clearQuery().build().toString());
        // One null value drops every parameter, so even the plain reason value is absent.
        assertNull(loaded.getQueryParameter("reason"));
    }
}
