/*
 * Runs the SSO sign-in screens in Robolectric against an SsoStandInServer that holds two accounts
 * sharing MOBILE. The SSO and verification base addresses are set as system properties. Each flow
 * starts an activity, takes the next started intent with next(), builds that activity and fills or
 * clicks its views. Network replies arrive off the main thread, so waitFor keeps draining the main
 * looper until a condition holds. Results are checked on the server and in the login_result JSON
 * the flow hands back.
 */
package com.meituan.ssologin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.android.yoda.activity.YodaRouterTransparentActivity;
import com.meituan.android.yoda.widget.view.TextInputView;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.ssologin.entity.AccountInfo;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.LoginInfo;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.view.activity.AuthActivity;
import com.meituan.ssologin.view.activity.AuthListActivity;
import com.meituan.ssologin.view.activity.CommonWebViewActivity;
import com.meituan.ssologin.view.activity.WebViewActivity;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.RenewalSsoActivity;
import com.meituan.ssologin.view.activity.ResetPasswordActivity;
import com.meituan.ssologin.view.activity.SelectAccountActivity;
import com.meituan.ssologin.view.activity.SmsCaptchaCodeActivity;
import com.meituan.ssologin.view.activity.SmsCaptchaCodeActivity2;
import com.meituan.ssologin.view.activity.VerifyAccountAndPhoneActivity;
import com.meituan.ssologin.view.activity.VerifySMSAndPhoneActivity;
import com.meituan.ssologin.util.JsBridgeHandler;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.util.SsoPrefs;
import com.meituan.ssologin.util.login.LoginCallbackManager;
import com.meituan.ssologin.view.widget.LoginEditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.sso.SsoStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SSO sign-in as the app sets it up (SsoTask), against the stand-in SSO and verification server.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {

    static {
        // Runs once when the class loads, before any setUp.
        Backend.get();
    }
    /**
     * Both accounts added in setUp share this number, which is what lets the select-account flow
     * offer two accounts for one phone.
     */
    private static final String MOBILE = "13800000001";

    private SsoStandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, with accounts 1001 and 1002: user names, passwords, the
        // shared MOBILE and display names.
        server = new SsoStandInServer()
                .addAccount(1001, "zhangsan", "pass-1", MOBILE, "张三")
                .addAccount(1002, "zhangsan02", "pass-2", MOBILE, "张三（二）");
        server.start();
        // The SSO client and the verification screens read their server from these two properties;
        // tearDown clears them after stopping the server.
        System.setProperty(EnvConfigProvider.SERVER_SETTING, server.address());
        System.setProperty(YodaRouterTransparentActivity.SERVER_SETTING, server.address());
        app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        // The code screen sends no new code within 60 s of the last send (kept in SsoPrefs).
        SsoPrefs.getInstance().remove(SmsCaptchaCodeActivity.SP_KEY_SEND_CAPTCHA_TIME);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(EnvConfigProvider.SERVER_SETTING);
        System.clearProperty(YodaRouterTransparentActivity.SERVER_SETTING);
    }

    /**
     * Polls the condition every 10 ms and drains the main looper between checks so posted
     * callbacks run; throws AssertionError after 30 s. The condition is checked before the first
     * drain, so one that already holds returns at once.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Drains the looper for a fixed time rather than until a condition, for checks that something
     * does not happen within that time.
     */
    private static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Takes the next started intent off the application's queue, asserts it targets type and
     * builds that activity with setup. Because it consumes the intent, a later
     * peekNextStartedActivity wait only sees a newer start.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A plain, set-up Activity to start each sign-in from.
     */
    private Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void passwordLoginReturnsTheSsoid() throws Exception {
        Activity host = host();
        // In this configuration the sign-in opens VerifyAccountAndPhoneActivity first; its
        // account-and-password button leads to JTLoginActivity.
        SsoManager.instance.startLoginActivity(host, "", "", 110);
        VerifyAccountAndPhoneActivity verify = next(VerifyAccountAndPhoneActivity.class);
        verify.findViewById(R.id.mAccountAndPassLoginBtn1).performClick();
        final JTLoginActivity login = next(JTLoginActivity.class);
        ((LoginEditText) login.findViewById(R.id.mUserNameEdit)).setText("zhangsan");
        ((LoginEditText) login.findViewById(R.id.mPasswordEdit)).setText("pass-1");
        // The agreement box is ticked first; loginWithoutTheAgreementShowsItsError shows that an
        // unticked box only gives a toast.
        login.findViewById(R.id.agreement_wrap).performClick();
        login.findViewById(R.id.mActionBtn).performClick();
        // The sign-in goes over the network. The flow ends by starting
        // VerifyAccountAndPhoneActivity again with login_result, whose ssoid must belong to
        // zhangsan on the server.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyAccountAndPhoneActivity.class.getName(), back.getComponent().getClassName());
        JSONObject result = new JSONObject(back.getStringExtra("login_result"));
        assertEquals("zhangsan", server.accountOfSsoid(result.getString("ssoid")));
        // The TGC stored locally after the sign-in must be one the server issued and still holds
        // as valid.
        assertTrue(server.isTgcValid(LoginInfo.getInstance().getTgc()));
    }

    @Test
    public void loginListenerGetsTheResultOfASignIn() throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        // LoginCallbackManager is a singleton that outlives the test, so finally clears the
        // listener whether or not the asserts pass.
        LoginCallbackManager.getInstance().setLoginListener(got::set);
        try {
            passwordForm("zhangsan", "pass-1").findViewById(R.id.mActionBtn).performClick();
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            // The return to VerifyAccountAndPhoneActivity is taken and checked, and the JSON the
            // listener got must carry zhangsan's ssoid.
            next(VerifyAccountAndPhoneActivity.class);
            assertEquals("zhangsan", server.accountOfSsoid(new JSONObject(got.get()).getString("ssoid")));
        } finally {
            LoginCallbackManager.getInstance().setLoginListener(null);
        }
    }

    @Test
    public void smsCodeLoginReturnsTheSsoid() throws Exception {
        SsoManager.instance.startLoginActivity(host(), "", "", 110);
        VerifyAccountAndPhoneActivity verify = next(VerifyAccountAndPhoneActivity.class);
        ((LoginEditText) verify.findViewById(R.id.mAccountEdit)).setText("zhangsan02");
        ((LoginEditText) verify.findViewById(R.id.mPhoneEdit)).setText(MOBILE);
        verify.findViewById(R.id.agreement_wrap).performClick();
        // Get-code sends the SMS and opens SmsCaptchaCodeActivity once the server answers.
        verify.findViewById(R.id.mGetCodeBtn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        SmsCaptchaCodeActivity sms = next(SmsCaptchaCodeActivity.class);
        // Tapping the timer text opens a list dialog; its first item must be the resend-code
        // option.
        sms.findViewById(R.id.mTimerText).performClick();
        assertEquals("重新获取短信验证码",
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0).toString());
        // The server records the code it sent. Typing that code into the code view is enough to
        // submit; no button is clicked.
        waitFor(() -> server.lastSmsCode(MOBILE) != null);
        ((EditText) sms.findViewById(R.id.mAuthCodeView)).setText(server.lastSmsCode(MOBILE));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyAccountAndPhoneActivity.class.getName(), back.getComponent().getClassName());
        JSONObject result = new JSONObject(back.getStringExtra("login_result"));
        assertEquals("zhangsan02", server.accountOfSsoid(result.getString("ssoid")));
        // After handing back the result the code screen finishes.
        assertTrue(sms.isFinishing());
    }

    @Test
    public void smsSendPastTheLimitAsksForTheImageCaptchaWhoseRightAnswerSendsTheCode() throws Exception {
        // A limit of 0 makes the server ask for an image captcha on the first SMS send.
        server.setSmsSendsBeforeCaptcha(0);
        SsoManager.instance.startLoginActivity(host(), "", "", 110);
        VerifyAccountAndPhoneActivity verify = next(VerifyAccountAndPhoneActivity.class);
        ((LoginEditText) verify.findViewById(R.id.mAccountEdit)).setText("zhangsan02");
        ((LoginEditText) verify.findViewById(R.id.mPhoneEdit)).setText(MOBILE);
        verify.findViewById(R.id.agreement_wrap).performClick();
        verify.findViewById(R.id.mGetCodeBtn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        SmsCaptchaCodeActivity sms = next(SmsCaptchaCodeActivity.class);
        // The captcha appears as the ImgAuthCodeFragment on the code screen. The wait also needs
        // the server to have issued a captcha for this device id, which the test then reads back
        // as the right answer.
        waitFor(() -> sms.getFragmentManager().findFragmentByTag("ImgAuthCodeFragment") != null
                && server.lastLoginCaptcha(SsoUtils.getLocalDeviceId(app)) != null);
        // No SMS is sent before the captcha is answered.
        assertNull(server.lastSmsCode(MOBILE));
        View captcha = sms.getFragmentManager().findFragmentByTag("ImgAuthCodeFragment").getView();
        ((EditText) captcha.findViewById(R.id.mEdit)).setText(server.lastLoginCaptcha(SsoUtils.getLocalDeviceId(app)));
        // Waits for the confirm button to become enabled before clicking it.
        waitFor(() -> captcha.findViewById(R.id.mConfirmBtn).isEnabled());
        captcha.findViewById(R.id.mConfirmBtn).performClick();
        // A right answer makes the server send the SMS code.
        waitFor(() -> server.lastSmsCode(MOBILE) != null);
        // the code screen takes the sent code (and keeps its send time)
        waitFor(() -> SsoPrefs.getInstance().getLong(SmsCaptchaCodeActivity.SP_KEY_SEND_CAPTCHA_TIME, 0) != 0);
    }

    @Test
    public void imageCaptchaStoppedAndStartedAgainIsCheckedOnce() throws Exception {
        server.setSmsSendsBeforeCaptcha(0);
        SsoManager.instance.startLoginActivity(host(), "", "", 110);
        VerifyAccountAndPhoneActivity verify = next(VerifyAccountAndPhoneActivity.class);
        ((LoginEditText) verify.findViewById(R.id.mAccountEdit)).setText("zhangsan02");
        ((LoginEditText) verify.findViewById(R.id.mPhoneEdit)).setText(MOBILE);
        verify.findViewById(R.id.agreement_wrap).performClick();
        verify.findViewById(R.id.mGetCodeBtn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The ActivityController is kept so the screen can be stopped and restarted while the
        // captcha is up.
        ActivityController<SmsCaptchaCodeActivity> sms = Robolectric.buildActivity(SmsCaptchaCodeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> sms.get().getFragmentManager().findFragmentByTag("ImgAuthCodeFragment") != null
                && server.lastLoginCaptcha(SsoUtils.getLocalDeviceId(app)) != null);
        // Stop, restart and resume with the captcha showing; afterwards the answer must still be
        // checked just once.
        sms.pause().stop().restart().resume();
        View captcha = sms.get().getFragmentManager().findFragmentByTag("ImgAuthCodeFragment").getView();
        ((EditText) captcha.findViewById(R.id.mEdit)).setText(server.lastLoginCaptcha(SsoUtils.getLocalDeviceId(app)));
        waitFor(() -> captcha.findViewById(R.id.mConfirmBtn).isEnabled());
        // a second check of the same code would fail and show its error
        settle(1000);
        // An empty error text and an enabled button after the settle show that no second, failing
        // check ran.
        assertEquals("", ((TextView) captcha.findViewById(R.id.mErrorText)).getText().toString());
        assertTrue(captcha.findViewById(R.id.mConfirmBtn).isEnabled());
    }

    /** Turns on the select-account sign-in, runs the body and turns it off again. */
    private void withSelectAccountLogin(Callable<Void> body) throws Exception {
        // SsoManager outlives the test; a fresh start has smsVerifyEnabled, which an earlier
        // test's non-select sign-in cleared.
        java.lang.reflect.Field smsVerify = SsoManager.class.getDeclaredField("smsVerifyEnabled");
        smsVerify.setAccessible(true);
        smsVerify.setBoolean(SsoManager.instance, true);
        server.setSelectAccountLogin(true);
        // The config is fetched asynchronously, so the wait makes sure the switch is on before the
        // body runs.
        SsoManager.instance.fetchSelectAccountConfig();
        waitFor(SsoManager.instance::isSelectAccountLoginEnabled);
        try {
            body.call();
        } finally {
            // finally turns the switch off on the server and waits until SsoManager has read that,
            // so a failing body does not leave later tests on the select-account path.
            server.setSelectAccountLogin(false);
            SsoManager.instance.fetchSelectAccountConfig();
            waitFor(() -> !SsoManager.instance.isSelectAccountLoginEnabled());
        }
    }

    /** The select-account sign-in up to the SMS code: the code screen with the code the phone got. */
    private SmsCaptchaCodeActivity2 smsCodeForPhone(String phone) throws Exception {
        // With select-account sign-in on, the first screen is VerifySMSAndPhoneActivity, which is
        // given just the phone.
        SsoManager.instance.startLoginActivity(host(), "", "", 110);
        VerifySMSAndPhoneActivity verify = next(VerifySMSAndPhoneActivity.class);
        ((LoginEditText) verify.findViewById(R.id.mPhoneEdit)).setText(phone);
        verify.findViewById(R.id.agreement_wrap).performClick();
        verify.findViewById(R.id.mGetCodeBtn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The code screen is started by the action com.meituan.ssologin.smscheck rather than by a
        // class, so next() cannot check it; the action is checked and SmsCaptchaCodeActivity2 is
        // built from the intent.
        Intent smsCheck = shadowOf(app).getNextStartedActivity();
        assertEquals("com.meituan.ssologin.smscheck", smsCheck.getAction());
        SmsCaptchaCodeActivity2 sms = Robolectric.buildActivity(SmsCaptchaCodeActivity2.class, smsCheck).setup().get();
        waitFor(() -> server.lastSmsCode(phone) != null);
        ((EditText) sms.findViewById(R.id.mAuthCodeView)).setText(server.lastSmsCode(phone));
        // Returns once the code is typed and the next screen has been started; the caller takes
        // that screen with next().
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return sms;
    }

    @Test
    public void smsLoginToAPhoneOfTwoAccountsSignsInTheAccountChosen() throws Exception {
        withSelectAccountLogin(() -> {
            smsCodeForPhone(MOBILE);
            SelectAccountActivity select = next(SelectAccountActivity.class);
            RecyclerView list = select.findViewById(R.id.mRecyclerView);
            // The list fills from the server. Both the adapter count and the laid-out children
            // must reach 2 before a row can be clicked.
            waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
            View chosen = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView info = list.getChildAt(i).findViewById(R.id.mInfoText);
                // Rows are matched by the account name at the end of their info text, and the
                // leading space keeps a longer name ending in zhangsan02 from matching. If no row
                // matches, chosen stays null and the click throws.
                if (info.getText().toString().endsWith(" zhangsan02")) {
                    chosen = list.getChildAt(i);
                }
            }
            chosen.performClick();
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            JSONObject result = new JSONObject(shadowOf(app).getNextStartedActivity().getStringExtra("login_result"));
            assertEquals("zhangsan02", server.accountOfSsoid(result.getString("ssoid")));
            return null;
        });
    }

    @Test
    public void selectAccountSmsSendPastTheLimitSendsTheCode() throws Exception {
        // The select-account screen has no account to check an image captcha against.
        server.setSmsSendsBeforeCaptcha(0);
        // smsCodeForPhone already waits for the server to record an SMS code, so reaching
        // SelectAccountActivity shows the send went through with a limit of 0.
        withSelectAccountLogin(() -> {
            smsCodeForPhone(MOBILE);
            next(SelectAccountActivity.class);
            return null;
        });
    }

    @Test
    public void smsLoginWithAnExpiredPasswordLeadsToTheResetWhichSetsTheNewPassword() throws Exception {
        // A third account with its own phone is added and its password marked expired, so the SMS
        // sign-in leads to ResetPasswordActivity rather than a result.
        server.addAccount(1003, "lisi", "old-pass", "13900000003", "李四").setPasswordExpired("lisi");
        withSelectAccountLogin(() -> {
            smsCodeForPhone("13900000003");
            ResetPasswordActivity reset = next(ResetPasswordActivity.class);
            ((LoginEditText) reset.findViewById(R.id.mNewPassEdit)).setText("new-pass-9");
            ((LoginEditText) reset.findViewById(R.id.mNewPassAgainEdit)).setText("new-pass-9");
            reset.findViewById(R.id.mDoneBtn).performClick();
            waitFor(reset::isFinishing);
            // The reset stored the new password for lisi on the server.
            assertEquals("new-pass-9", server.passwordOf("lisi"));
            return null;
        });
    }

    @Test
    public void wrongPasswordKeepsTheFormOpen() throws Exception {
        Activity host = host();
        // Opens the password form directly, skipping the first screen.
        JTLoginActivity.startLogin(host, 1, "zhangsan", "", 110);
        JTLoginActivity login = next(JTLoginActivity.class);
        ((LoginEditText) login.findViewById(R.id.mUserNameEdit)).setText("zhangsan");
        ((LoginEditText) login.findViewById(R.id.mPasswordEdit)).setText("wrong");
        login.findViewById(R.id.agreement_wrap).performClick();
        login.findViewById(R.id.mActionBtn).performClick();
        // A wrong password is answered with the error toast; the form sets no result and stays
        // open.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getResultIntent());
        assertFalse(login.isFinishing());
    }

    /**
     * Opens the password form directly, fills in account and password and ticks the agreement,
     * leaving the action click to the caller.
     */
    private JTLoginActivity passwordForm(String account, String password) {
        JTLoginActivity.startLogin(host(), 1, account, "", 110);
        JTLoginActivity login = next(JTLoginActivity.class);
        ((LoginEditText) login.findViewById(R.id.mUserNameEdit)).setText(account);
        ((LoginEditText) login.findViewById(R.id.mPasswordEdit)).setText(password);
        login.findViewById(R.id.agreement_wrap).performClick();
        return login;
    }

    @Test
    public void loginOfAnMfaAccountOpensTheVerifyScreenWhoseButtonChecksThePhone() throws Exception {
        // zhangsan is given an extra smsCode factor on the server, so the right password leads to
        // AuthActivity instead of a result.
        server.setMfaWays("zhangsan", "smsCode");
        passwordForm("zhangsan", "pass-1").findViewById(R.id.mActionBtn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        AuthActivity auth = next(AuthActivity.class);
        auth.findViewById(R.id.mActionBtn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(SmsCaptchaCodeActivity.class.getName(), sms.getComponent().getClassName());
        // On this path the SMS screen must be opened with KEY_FROM 2 and the account's phone,
        // MOBILE.
        assertEquals(2, sms.getIntExtra(SmsCaptchaCodeActivity.KEY_FROM, 0));
        assertEquals(MOBILE, sms.getStringExtra(SmsCaptchaCodeActivity.KEY_PHONE_NUMBER));
    }

    @Test
    public void wrongPasswordsAskForTheImageCaptchaAndThenLockTheAccount() throws Exception {
        JTLoginActivity login = passwordForm("zhangsan", "wrong");
        // Each wrong password below CAPTCHA_AFTER_WRONG gives the same error toast. The toast
        // count is taken before the click, so the wait notices the new toast even though its text
        // is unchanged.
        for (int i = 0; i < SsoStandInServer.CAPTCHA_AFTER_WRONG; i++) {
            Thread.sleep(1100); // the button takes one click a second
            int toasts = ShadowToast.shownToastCount();
            login.findViewById(R.id.mActionBtn).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        }
        Thread.sleep(1100);
        // This wrong password is past CAPTCHA_AFTER_WRONG, so the form shows an image captcha
        // fragment tagged LoginActivity instead of a toast.
        login.findViewById(R.id.mActionBtn).performClick();
        waitFor(() -> login.getFragmentManager().findFragmentByTag("LoginActivity") != null
                && server.lastLoginCaptcha(SsoUtils.getLocalDeviceId(app)) != null);
        View captcha = login.getFragmentManager().findFragmentByTag("LoginActivity").getView();
        ((EditText) captcha.findViewById(R.id.mEdit)).setText(server.lastLoginCaptcha(SsoUtils.getLocalDeviceId(app)));
        waitFor(() -> captcha.findViewById(R.id.mConfirmBtn).isEnabled());
        // Answering the captcha resubmits the wrong password and the server locks the account. The
        // wait looks among the shown dialogs for a platform AlertDialog carrying the lock message.
        captcha.findViewById(R.id.mConfirmBtn).performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && dialog instanceof android.app.AlertDialog
                && "密码连续输错，账号已锁定".equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage()))));
        // A locked account ends the flow without setting a result.
        assertNull(shadowOf(login).getResultIntent());
    }

    @Test
    public void toDoSettledOnItsPageSignsInThroughTheBridge() throws Exception {
        // A pending to-do for zhangsan makes the sign-in open CommonWebViewActivity with a
        // link_url carrying lt and st.
        server.setPendingTodo("zhangsan");
        passwordForm("zhangsan", "pass-1").findViewById(R.id.mActionBtn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        CommonWebViewActivity page = next(CommonWebViewActivity.class);
        Uri todo = Uri.parse(page.getIntent().getStringExtra("link_url"));
        WebView webView = page.findViewById(R.id.mWebView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, JsBridgeHandler.CHECK_TODO_URL
                + "?status=1&lt=" + todo.getQueryParameter("lt") + "&st=" + todo.getQueryParameter("st"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        JSONObject result = new JSONObject(shadowOf(app).getNextStartedActivity().getStringExtra("login_result"));
        assertEquals("zhangsan", server.accountOfSsoid(result.getString("ssoid")));
    }

    @Test
    public void closeLinkOfAnSsoPageClosesIt() throws Exception {
        server.setPendingTodo("zhangsan");
        passwordForm("zhangsan", "pass-1").findViewById(R.id.mActionBtn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        CommonWebViewActivity page = next(CommonWebViewActivity.class);
        WebView webView = page.findViewById(R.id.mWebView);
        // shouldOverrideUrlLoading returns true for CLOSE_URL, so the WebView does not load it,
        // and the page finishes.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, JsBridgeHandler.CLOSE_URL));
        assertTrue(page.isFinishing());
    }

    @Test
    public void ssoPageLoadsNoPlainHttpContentIntoASecurePage() throws Exception {
        // The page is started directly at an https address of the server; only the WebView
        // settings are read.
        CommonWebViewActivity.start(host(), "https://" + server.address() + "/");
        CommonWebViewActivity page = next(CommonWebViewActivity.class);
        WebView webView = page.findViewById(R.id.mWebView);
        // MIXED_CONTENT_NEVER_ALLOW makes the WebView refuse http resources inside an https page.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void confirmingACertificateWarningOfAnSsoPageCancelsTheLoad() throws Exception {
        CommonWebViewActivity.start(host(), "https://" + server.address() + "/");
        CommonWebViewActivity page = next(CommonWebViewActivity.class);
        WebView webView = page.findViewById(R.id.mWebView);
        List<String> answers = new ArrayList<>();
        // Records which of proceed and cancel the client calls, and in what order.
        android.webkit.SslErrorHandler handler = new android.webkit.SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // An untrusted-certificate error for the server's own address is given to the client,
        // which shows a warning dialog.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, new android.net.http.SslError(
                android.net.http.SslError.SSL_UNTRUSTED, new android.net.http.SslCertificate(server.address(), "unknown",
                new java.util.Date(), new java.util.Date()), "https://" + server.address() + "/"));
        android.support.v7.app.AlertDialog warning = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button of the warning must still cancel; the list holding exactly
        // one cancel shows that proceed was never called.
        warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList("cancel"), answers);
    }

    @Test
    public void webSignInPageOfTheDegradeSwitchSignsInThroughTheBridge() throws Exception {
        // With the H5 switch set to 1, JTLoginActivity goes on to start WebViewActivity with a
        // sign-in page.
        server.setH5Switch(1);
        JTLoginActivity.startLogin(host(), 1, "", "", 110);
        JTLoginActivity login = next(JTLoginActivity.class);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The intent is peeked, not taken, so it can later be passed to receiveResult as the
        // request that started the page; next() then takes it.
        Intent opened = shadowOf(app).peekNextStartedActivity();
        WebViewActivity page = next(WebViewActivity.class);

        // The page the prompt opens, as its script signs in: the form posted, the answer handed to JsToNative.
        String html = read(new java.net.URL(page.getIntent().getStringExtra("link_url")).openConnection());
        // The form's action path is read from the page's html, which must also hand the answer to
        // JsToNative.loginSuccess.
        java.util.regex.Matcher action = java.util.regex.Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, action.find() && html.contains("JsToNative.loginSuccess(text)"));
        // Posts the account and password as JSON to that action at the server address and reads
        // the answer the page's script would get.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL("http://" + server.address() + action.group(1)).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("{\"account\":\"zhangsan\",\"password\":\"pass-1\"}".getBytes("UTF-8"));
        String answer = read(post);
        // The JsToNative object registered on the WebView is fetched through the shadow. Its
        // loginSuccess is then called by reflection with the server's answer.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.mWebView)).getJavascriptInterface("JsToNative");
        java.lang.reflect.Method loginSuccess = bridge.getClass().getMethod("loginSuccess", String.class);
        loginSuccess.setAccessible(true);
        loginSuccess.invoke(bridge, answer);

        // The page finishes with RESULT_OK. Its result intent is handed to the login activity as
        // the answer to the start peeked above, and the login activity then sets its own result
        // with login_result.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(login).receiveResult(opened, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        JSONObject result = new JSONObject(shadowOf(login).getResultIntent().getStringExtra("login_result"));
        assertEquals("zhangsan", server.accountOfSsoid(result.getString("ssoid")));
    }

    /**
     * Reads the whole body as one UTF-8 string. The \A delimiter matches only at the start of
     * input, so next() returns everything, and an empty body gives an empty string.
     * try-with-resources closes the Scanner and its stream.
     */
    private static String read(java.net.URLConnection connection) throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    @Test
    public void emptyPasswordCannotBeSubmitted() {
        Activity host = host();
        JTLoginActivity.startLogin(host, 1, "zhangsan", "", 110);
        JTLoginActivity login = next(JTLoginActivity.class);
        ((LoginEditText) login.findViewById(R.id.mUserNameEdit)).setText("zhangsan");
        ((LoginEditText) login.findViewById(R.id.mPasswordEdit)).setText("");
        // With the password empty the action button stays disabled, so the form cannot be sent at
        // all.
        assertFalse(login.findViewById(R.id.mActionBtn).isEnabled());
    }

    @Test
    public void loginWithoutTheAgreementShowsItsError() {
        JTLoginActivity.startLogin(host(), 1, "zhangsan", "", 110);
        JTLoginActivity login = next(JTLoginActivity.class);
        ((LoginEditText) login.findViewById(R.id.mUserNameEdit)).setText("zhangsan");
        ((LoginEditText) login.findViewById(R.id.mPasswordEdit)).setText("pass-1");
        // The agreement box is left unticked. The click shows the agreement toast at once and sets
        // no result.
        login.findViewById(R.id.mActionBtn).performClick();
        assertEquals("请勾选同意后再进行登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getResultIntent());
    }

    @Test
    public void renewalGivesANewSsoidForTheStoredTgc() throws Exception {
        // A TGC issued for zhangsan is stored locally. renewSso starts RenewalSsoActivity, and the
        // new ssoid arrives in onTokenReceived.
        LoginInfo.getInstance().setTgc(server.issueTgc("zhangsan"));
        AtomicReference<String> ssoid = new AtomicReference<>();
        SsoManager.instance.renewSso(host(), "banma", new TgcLoginCallback() {
            @Override
            public void onSuccess(TgcLoginResponse tgcLoginResponse) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ssoid.set("error " + errorCode);
            }

            @Override
            public void onTokenReceived(String id, long expirationDate, String firstLoginType) {
                ssoid.set(id);
            }
        });
        next(RenewalSsoActivity.class);
        waitFor(() -> ssoid.get() != null);
        assertEquals("zhangsan", server.accountOfSsoid(ssoid.get()));
        // The callback registry is empty afterwards, so the finished callback is not kept.
        assertTrue(TgcCallbackRegistry.instance.getCallbacks().isEmpty());
    }

    @Test
    public void renewalWithAnUnknownTgcFails() throws Exception {
        // A TGC the server never issued makes renewal end in onError with 20102.
        LoginInfo.getInstance().setTgc("TGC-unknown");
        AtomicReference<Integer> error = new AtomicReference<>();
        SsoManager.instance.renewSso(host(), "banma", new TgcLoginCallback() {
            @Override
            public void onSuccess(TgcLoginResponse tgcLoginResponse) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                error.set(errorCode);
            }

            @Override
            public void onTokenReceived(String id, long expirationDate, String firstLoginType) {
            }
        });
        next(RenewalSsoActivity.class);
        waitFor(() -> error.get() != null);
        assertEquals(20102, (int) error.get());
    }

    @Test
    public void accountListAndSwitch() throws Exception {
        LoginInfo.getInstance().setTgc(server.issueTgc("zhangsan"));
        AtomicReference<List<AccountInfo>> accounts = new AtomicReference<>();
        Activity host = host();
        SsoManager.instance.getAccountList(host, "banma", new AccountListCallback() {
            @Override
            public void onSuccess(List<AccountInfo> list) {
                accounts.set(list);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        waitFor(() -> accounts.get() != null);
        assertEquals(2, accounts.get().size());
        // Of the two accounts for the shared phone, the entry whose getCurrentAccount is 1 is
        // skipped; the other one, which must be zhangsan02, is the switch target.
        AccountInfo other = accounts.get().get(0).getCurrentAccount() == 1 ? accounts.get().get(1) : accounts.get().get(0);
        assertEquals("zhangsan02", other.getAccount());

        AtomicReference<String> switched = new AtomicReference<>();
        // Switching by that account's id must return a login result whose ssoid belongs to
        // zhangsan02, and the stored TGC must stay valid on the server.
        SsoManager.instance.changeAccount(host, "banma", other.getId(), new AuthCallback() {
            @Override
            public void onSuccess(String loginResult) {
                switched.set(loginResult);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                switched.set("error " + errorCode);
            }
        });
        waitFor(() -> switched.get() != null);
        assertEquals("zhangsan02", server.accountOfSsoid(new JSONObject(switched.get()).getString("ssoid")));
        assertTrue(server.isTgcValid(LoginInfo.getInstance().getTgc()));
    }

    @Test
    public void logoutEndsTheTgcOnTheServer() throws Exception {
        String tgc = server.issueTgc("zhangsan");
        LoginInfo.getInstance().setTgc(tgc);
        // logout clears the stored TGC at once. The server side ends the TGC later, hence the
        // wait.
        SsoManager.instance.logout(host());
        assertEquals("", LoginInfo.getInstance().getSPTgc());
        waitFor(() -> !server.isTgcValid(tgc));
    }

    /**
     * Opens AuthListActivity for zhangsan with a single factor coded face, MOBILE and 86, and
     * returns the built screen.
     */
    private AuthListActivity faceFactorScreen() {
        AuthFactor face = new AuthFactor();
        face.setCode("face");
        ArrayList<AuthFactor> factors = new ArrayList<>();
        factors.add(face);
        AuthListActivity.start(host(), "zhangsan", factors, MOBILE, "86");
        return next(AuthListActivity.class);
    }

    /** Picks the face factor: the sign-in asks the server for a request code and opens the verification. */
    private YodaRouterTransparentActivity verification(AuthListActivity list) throws Exception {
        // The factor row may not exist yet, so the wait comes before the click.
        waitFor(() -> list.findViewById(R.id.content_container) != null);
        list.findViewById(R.id.content_container).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Picking the factor starts an intent with the yoda scheme; building
        // YodaRouterTransparentActivity from it runs the verification against the server.
        assertEquals("yoda", intent.getData().getScheme());
        YodaRouterTransparentActivity router = Robolectric.buildActivity(YodaRouterTransparentActivity.class, intent).setup().get();
        // The router is ready once it has a step with a view whose phone input starts with 138,
        // the start of MOBILE.
        waitFor(() -> router.getStep() != null && router.getStep().getView() != null
                && phoneInput(router).getFullStr().startsWith("138"));
        return router;
    }

    private static TextInputView phoneInput(YodaRouterTransparentActivity router) {
        return (TextInputView) router.getStep().getView().findViewById(com.meituan.android.yoda.R.id.yoda_cp_textInputView);
    }

    private static View nextButton(YodaRouterTransparentActivity router) {
        return router.getStep().getView().findViewById(com.meituan.android.yoda.R.id.yoda_cPhone_btn_next);
    }

    @Test
    public void faceFactorLogsInAfterTheVerificationStep() throws Exception {
        // With 87 set for zhangsan, the verification shows a phone step. It is answered with
        // MOBILE.substring(3, 7), the characters at indices 3 to 6 of 13800000001, which is 0000.
        server.setVerifyTypes("zhangsan", 87);
        YodaRouterTransparentActivity router = verification(faceFactorScreen());
        // Committing through the InputConnection types into TextInputView as a keyboard would,
        // which enables the next button.
        phoneInput(router).onCreateInputConnection(new EditorInfo()).commitText(MOBILE.substring(3, 7), 1);
        assertTrue(nextButton(router).isEnabled());
        nextButton(router).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyAccountAndPhoneActivity.class.getName(), back.getComponent().getClassName());
        JSONObject result = new JSONObject(back.getStringExtra("login_result"));
        assertEquals("zhangsan", server.accountOfSsoid(result.getString("ssoid")));
        assertTrue(router.isFinishing());
    }

    @Test
    public void verificationEndsAfterThreeWrongAnswers() throws Exception {
        server.setVerifyTypes("zhangsan", 87);
        YodaRouterTransparentActivity router = verification(faceFactorScreen());
        // 9999 differs from the right digits 0000, so each next click is a wrong answer.
        phoneInput(router).onCreateInputConnection(new EditorInfo()).commitText("9999", 1);
        for (int i = 0; i < 3; i++) {
            // Before each of the three clicks the button must be enabled again and the router
            // still open; after the third the router finishes.
            waitFor(() -> nextButton(router).isEnabled() || router.isFinishing());
            assertFalse(router.isFinishing());
            nextButton(router).performClick();
        }
        waitFor(router::isFinishing);
        // Gives the result broadcast time to go out after the router finishes.
        settle(300);
        Intent outcome = null;
        // The last broadcast with ACTION_RESULT is the outcome. It must carry errorCode -1 and
        // e_code 121036, and no sign-in screen may be started.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (YodaRouterTransparentActivity.ACTION_RESULT.equals(broadcast.getAction())) {
                outcome = broadcast;
            }
        }
        assertNotNull(outcome);
        assertEquals(-1, outcome.getIntExtra("errorCode", 0));
        assertEquals(121036, outcome.getIntExtra("e_code", 0));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
