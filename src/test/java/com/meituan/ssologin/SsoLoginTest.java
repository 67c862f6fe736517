package com.meituan.ssologin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.activity.YodaRouterTransparentActivity;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.init.tasks.SsoTask;
import com.meituan.ssologin.entity.AccountInfo;
import com.meituan.ssologin.entity.LoginInfo;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.RenewalSsoActivity;
import com.meituan.ssologin.view.activity.SmsCaptchaCodeActivity;
import com.meituan.ssologin.view.activity.VerifyAccountAndPhoneActivity;
import com.meituan.ssologin.view.widget.LoginEditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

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
@Config(application = Application.class)
public class SsoLoginTest {
    private static final String MOBILE = "13800000001";

    private SsoStandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new SsoStandInServer()
                .addAccount(1001, "zhangsan", "pass-1", MOBILE, "张三")
                .addAccount(1002, "zhangsan02", "pass-2", MOBILE, "张三（二）");
        server.start();
        System.setProperty(EnvConfigProvider.SERVER_SETTING, server.address());
        System.setProperty(YodaRouterTransparentActivity.SERVER_SETTING, server.address());
        app = RuntimeEnvironment.getApplication();
        DataBoard.init(app, false);
        new SsoTask().run(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(EnvConfigProvider.SERVER_SETTING);
        System.clearProperty(YodaRouterTransparentActivity.SERVER_SETTING);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void passwordLoginReturnsTheSsoid() throws Exception {
        Activity host = host();
        SsoManager.instance.startLoginActivity(host, "", "", 110);
        VerifyAccountAndPhoneActivity verify = next(VerifyAccountAndPhoneActivity.class);
        verify.findViewById(R.id.mAccountAndPassLoginBtn1).performClick();
        final JTLoginActivity login = next(JTLoginActivity.class);
        ((LoginEditText) login.findViewById(R.id.mUserNameEdit)).setText("zhangsan");
        ((LoginEditText) login.findViewById(R.id.mPasswordEdit)).setText("pass-1");
        login.findViewById(R.id.agreement_wrap).performClick();
        login.findViewById(R.id.mActionBtn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyAccountAndPhoneActivity.class.getName(), back.getComponent().getClassName());
        JSONObject result = new JSONObject(back.getStringExtra("login_result"));
        assertEquals("zhangsan", server.accountOfSsoid(result.getString("ssoid")));
        assertTrue(server.isTgcValid(LoginInfo.getInstance().getTgc()));
    }

    @Test
    public void smsCodeLoginReturnsTheSsoid() throws Exception {
        SsoManager.instance.startLoginActivity(host(), "", "", 110);
        VerifyAccountAndPhoneActivity verify = next(VerifyAccountAndPhoneActivity.class);
        ((LoginEditText) verify.findViewById(R.id.mAccountEdit)).setText("zhangsan02");
        ((LoginEditText) verify.findViewById(R.id.mPhoneEdit)).setText(MOBILE);
        verify.findViewById(R.id.agreement_wrap).performClick();
        verify.findViewById(R.id.mGetCodeBtn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        SmsCaptchaCodeActivity sms = next(SmsCaptchaCodeActivity.class);
        waitFor(() -> server.lastSmsCode(MOBILE) != null);
        ((EditText) sms.findViewById(R.id.mAuthCodeView)).setText(server.lastSmsCode(MOBILE));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyAccountAndPhoneActivity.class.getName(), back.getComponent().getClassName());
        JSONObject result = new JSONObject(back.getStringExtra("login_result"));
        assertEquals("zhangsan02", server.accountOfSsoid(result.getString("ssoid")));
        assertTrue(sms.isFinishing());
    }

    @Test
    public void wrongPasswordKeepsTheFormOpen() throws Exception {
        Activity host = host();
        JTLoginActivity.startLogin(host, 1, "zhangsan", "", 110);
        JTLoginActivity login = next(JTLoginActivity.class);
        ((LoginEditText) login.findViewById(R.id.mUserNameEdit)).setText("zhangsan");
        ((LoginEditText) login.findViewById(R.id.mPasswordEdit)).setText("wrong");
        login.findViewById(R.id.agreement_wrap).performClick();
        login.findViewById(R.id.mActionBtn).performClick();
        settle(1500);
        assertNull(shadowOf(login).getResultIntent());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPasswordCannotBeSubmitted() {
        Activity host = host();
        JTLoginActivity.startLogin(host, 1, "zhangsan", "", 110);
        JTLoginActivity login = next(JTLoginActivity.class);
        ((LoginEditText) login.findViewById(R.id.mUserNameEdit)).setText("zhangsan");
        ((LoginEditText) login.findViewById(R.id.mPasswordEdit)).setText("");
        assertFalse(login.findViewById(R.id.mActionBtn).isEnabled());
    }

    @Test
    public void loginWithoutTheAgreementShowsItsError() {
        JTLoginActivity.startLogin(host(), 1, "zhangsan", "", 110);
        JTLoginActivity login = next(JTLoginActivity.class);
        ((LoginEditText) login.findViewById(R.id.mUserNameEdit)).setText("zhangsan");
        ((LoginEditText) login.findViewById(R.id.mPasswordEdit)).setText("pass-1");
        login.findViewById(R.id.mActionBtn).performClick();
        assertEquals("请勾选同意后再进行登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getResultIntent());
    }

    @Test
    public void renewalGivesANewSsoidForTheStoredTgc() throws Exception {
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
        assertTrue(TgcCallbackRegistry.instance.getCallbacks().isEmpty());
    }

    @Test
    public void renewalWithAnUnknownTgcFails() throws Exception {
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
        AccountInfo other = accounts.get().get(0).getCurrentAccount() == 1 ? accounts.get().get(1) : accounts.get().get(0);
        assertEquals("zhangsan02", other.getAccount());

        AtomicReference<String> switched = new AtomicReference<>();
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
        SsoManager.instance.logout(host());
        assertEquals("", LoginInfo.getInstance().getSPTgc());
        waitFor(() -> !server.isTgcValid(tgc));
    }

    private YodaRouterTransparentActivity startVerification(AtomicReference<String> outcome, String account) throws Exception {
        String requestCode = server.issueVerification(account);
        YodaConfirm.getInstance(host(), new YodaResponseListener() {
            @Override
            public void onYodaResponse(String code, String responseCode) {
                outcome.set("pass " + responseCode);
            }

            @Override
            public void onCancel(String code) {
                outcome.set("cancel");
            }

            @Override
            public void onError(String code, Error error) {
                outcome.set("error " + error.code);
            }
        }).startConfirm(requestCode);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(YodaRouterTransparentActivity.class, intent).setup().get();
    }

    private static View button(YodaRouterTransparentActivity router, String text) {
        android.view.ViewGroup content = (android.view.ViewGroup) ((android.view.ViewGroup) router.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof android.widget.Button && text.equals(((android.widget.Button) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static EditText codeInput(YodaRouterTransparentActivity router) {
        android.view.ViewGroup content = (android.view.ViewGroup) ((android.view.ViewGroup) router.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof EditText) {
                return (EditText) content.getChildAt(i);
            }
        }
        throw new AssertionError("no input");
    }

    @Test
    public void verificationPassesWithTheSentCode() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        YodaRouterTransparentActivity router = startVerification(outcome, "zhangsan");
        waitFor(() -> button(router, "确定").isEnabled());
        codeInput(router).setText(server.lastSmsCode(MOBILE));
        button(router, "确定").performClick();
        waitFor(() -> outcome.get() != null);
        assertTrue(outcome.get(), outcome.get().startsWith("pass RESP-"));
    }

    @Test
    public void verificationFailsAfterThreeWrongCodes() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        YodaRouterTransparentActivity router = startVerification(outcome, "zhangsan");
        waitFor(() -> button(router, "确定").isEnabled());
        for (int i = 0; i < 3 && outcome.get() == null; i++) {
            String wrong = "000000".equals(server.lastSmsCode(MOBILE)) ? "111111" : "000000";
            codeInput(router).setText(wrong);
            button(router, "确定").performClick();
            waitFor(() -> outcome.get() != null || codeInput(router).getText().length() == 0);
        }
        waitFor(() -> outcome.get() != null);
        assertEquals("error 121001", outcome.get());
    }
}
