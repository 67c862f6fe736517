/*
 * Runs the single sign-on login and session renewal flow, then opens the main screen. The static
 * entry points check flags on SsoSessionManager so that only one flow runs at a time, and then
 * start this activity. onCreate either opens the SSO login page, whose result comes back in
 * onActivityResult, or goes straight to renewal. Renewal has two stages: renewSso with the first
 * app key, then with "banma" after a 500 ms delay. chooseAccount then reports the ssoid, or first
 * hands off to account choice. reportSsoid stores the ssoid, sets cookies and opens MainActivity
 * on code 0; failures go back through routeLogin, and the report helpers send events and beacons.
 */
package com.meituan.banma.starfire.sso;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.analytics.StatisticsTracker;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.sso.bean.LoginResultBean;
import com.meituan.banma.starfire.ui.activity.BaseActivity;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.utility.CookieUtils;
import com.meituan.banma.starfire.utility.JsonUtils;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.base.common.ui.PageTrail;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.monitor.report.MonitorReporter;
import com.meituan.banma.starfire.utility.ThreadUtils;
import com.meituan.metrics.MetricsManager;
import com.meituan.ssologin.AccountListCallback;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.TgcLoginCallback;
import com.meituan.ssologin.entity.AccountInfo;
import com.meituan.ssologin.entity.response.TgcLoginResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * sso登录
 */
public class AuthorizationActivity extends BaseActivity {
    /**
     * Marks the SSO login page's result so that onActivityResult can tell it apart from other
     * results.
     */
    private static final int SSO_LOGIN_ACTIVITY_REQUEST_CODE = 110;

    /**
     * Made visible during renewal when runningNoLogin is set, and shown on white once the SSO
     * login page returns a result.
     */
    @BindView(R.id.auth_content)
    View mAuthContent;

    // 当本页面作为登录页使用
    private boolean needSsoLogin = false;

    // 续期时需要显示本页面内容
    private boolean runningNoLogin = false;

    /**
     * A non-empty inputLoginInfo opens LoginActivity unless from is 1; otherwise startIfIdle runs
     * with runningNoLogin false. For example, the failure paths call routeLogin(this, true, "",
     * 12): the info is empty, so a new instance opens the SSO login page directly. reportUnLogin
     * runs after either branch.
     */
    public static void routeLogin(Context context, boolean autoForward, String inputLoginInfo, int from) {
        MetricsManager.getInstance().onLoginRequired();
        if (from != 1 && !TextUtils.isEmpty(inputLoginInfo)) {
            Logger.info("sso_tag", "打开H5登录融合页. 登录参数: " + inputLoginInfo + " 来源标识：" + from);
            reportOpenLoginPage(from);
            LoginActivity.start(context, inputLoginInfo);
        } else {
            startIfIdle(context, autoForward, false);
        }
        reportUnLogin(from);
    }

    /**
     * Opens the page for renewal with its content shown (autoForward false, runningNoLogin true),
     * but never opens the login page directly.
     */
    public static void startFromCode(Context context, int from) {
        MetricsManager.getInstance().onLoginRequired();
        reportUnLogin(from);
        startIfIdle(context, false, true);
    }

    /**
     * 未在进行sso登录/授权时，打开授权页
     * @param autoForward 是否直接拉起SSO登录页
     * @param runningNoLogin 续期时是否显示本页面内容
     */
    public static void startIfIdle(Context context, boolean autoForward, boolean runningNoLogin) {
        // Any one of the three flags blocks a new page. renewPending is set before startActivity
        // and cleared in onCreate, so calls made in the gap before the page exists are also
        // skipped.
        if (SsoSessionManager.instance.getRenewInProgress() ||
                SsoSessionManager.instance.isLoginInProgress() ||
                SsoSessionManager.instance.getRenewPending()) {
            Logger.info("sso_tag", "正在进行sso登录/授权，跳过");
            return;
        }
        SsoSessionManager.instance.setRenewPending(true);
        Logger.info("sso_tag", autoForward ? "即将打开sso登录页" : "即将打开sso续期页");
        Intent loginIntent = new Intent(context, AuthorizationActivity.class);
        loginIntent.putExtra("need_sso_login", autoForward);
        loginIntent.putExtra("running_no_login", runningNoLogin);
        context.startActivity(loginIntent);
    }

    /**
     * The account source is reset to 0 first, so the reportUnLogin that routeLogin triggers
     * reports 0. The codes 70003 and 20102 reopen the SSO login page from this instance with key
     * 2. Other codes start a new instance with from 11.
     */
    private void handleLoginFailure(int errorCode) {
        PrefsStore.setAccountSource(0);
        if (errorCode == 70003 || errorCode == 20102) {
            // sso登录失败，重试sso登录流程
            startSsoLogin();
            reportLoginStart(2, errorCode);
        } else {
            routeLogin(this, true, "", 11);
        }
    }

    private void startSsoLogin() {
        Logger.info("sso_tag", "拉起SSO登录页");
        // Blocks startIfIdle while the external page is open; onActivityResult clears the flag.
        SsoSessionManager.instance.setLoginInProgress(true); // 标记正在进行 sso 登录
        // chooseAccount reads this key. While it is false, renewals that did not come from login
        // skip account choice.
        DataBoard.getInstance().putQuietly("key_show_sso_choose_account", false);

        SsoManager.instance.startLoginActivity(this, "", "", AuthorizationActivity.SSO_LOGIN_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_authorization_layout);
        setupStatusBar(true, false, 0);
        ButterKnife.bind(this);

        // The defaults of false mean a page started without extras goes straight to renewal.
        needSsoLogin = getIntent().getBooleanExtra("need_sso_login", false);
        runningNoLogin = getIntent().getBooleanExtra("running_no_login", false);

        // From here on, the loginInProgress or renewInProgress flag set just below takes over the
        // job of blocking new pages.
        SsoSessionManager.instance.setRenewPending(false); // 清空标记
        if (needSsoLogin) {
            startSsoLogin();
            // Key 1 marks the first launch; key 2 is used for retries in handleLoginFailure.
            reportLoginStart(1, 0);
        } else {
            renewStarfire(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("sso_tag", "onActivityResult requestCode: " + requestCode + "  resultCode: " + resultCode);

        switch (requestCode) {
            case SSO_LOGIN_ACTIVITY_REQUEST_CODE:
                // This is cleared before routeLogin because startIfIdle would skip while it is
                // still set.
                SsoSessionManager.instance.setLoginInProgress(false); // 标记SSO登录终止
                if (resultCode == RESULT_CANCELED) {
                    // sso取消登录
                    routeLogin(this, true, "", 12);
                    return;
                } else if (data == null || RESULT_OK != resultCode) {
                    return;
                }
                String loginResult = data.getStringExtra("login_result");
                // Only whether the result is empty is logged; the value itself is masked.
                Logger.info("sso_tag", "invoke sso login result: " + (TextUtils.isEmpty(loginResult) ? "" : "******"));
                if (TextUtils.isEmpty(loginResult)) {
                    return;
                }

                // SSO登录成功，显示白屏
                try {
                    // A styling failure is swallowed so the flow still goes on to parsing and
                    // renewal.
                    setupStatusBar(true, true, -1);
                    mAuthContent.setBackgroundColor(Color.WHITE);
                    mAuthContent.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LoginResultBean loginResultBean = null;
                try {
                    // A parse failure leaves the bean null, which leads to the failure branch
                    // below.
                    loginResultBean = JsonUtils.fromJson(loginResult, LoginResultBean.class);
                } catch (Exception e) {
                    Logger.error("sso_tag", "invoke sso login parse error: " + e.getMessage());
                }
                if (loginResultBean != null && !TextUtils.isEmpty(loginResultBean.ssoid)) {
                    // SSO成功后，继续续期星火的模块
                    renewStarfire(true);
                    EventReporter.report("ssoLoginSuccess", null);
                } else {
                    StatisticsTracker.sendClick(this, "b_beacon_6qitqmb4_mc", "c_beacon_4efky6qn");
                    Map<String, Object> params = new HashMap<>();
                    // Only RESULT_OK can reach this point, so the reported code is always -1.
                    params.put("code", resultCode);
                    params.put("msg", "登录失败");
                    reportLoginEndError(params);
                    routeLogin(this, true, "", 12);
                }
                break;
        }
    }

    /**
     * renewInProgress stays set across both renewal stages and account choice. It is cleared only
     * on an error or when reportSsoid finishes.
     */
    public void renewStarfire(boolean fromLogin) {
        if (SsoSessionManager.instance.getRenewInProgress()) {
            Logger.info("sso_tag", "正在进行星火续期，跳过");
            return;
        }

        Logger.info("sso_tag", "开始执行SSO续期");
        SsoSessionManager.instance.setRenewInProgress(true);
        // Only pages started with runningNoLogin show their content during renewal. Login pages
        // show it after the SSO result instead.
        if (runningNoLogin) {    //在续期的时候需要打开本页面
            mAuthContent.setVisibility(View.VISIBLE);
        }
        reportSecondVerifyStart(fromLogin);

        SsoManager.instance.renewSso(this, "YOUR_SSO_APP_KEY", new TgcLoginCallback() {

            // The results are handled in onError and onTokenReceived.
            @Override
            public void onSuccess(TgcLoginResponse tgcLoginResponse) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // This is cleared before handleLoginFailure because routeLogin, through
                // startIfIdle, skips while renewal is flagged.
                SsoSessionManager.instance.setRenewInProgress(false);
                // These two codes get fixed messages and are the same ones that handleLoginFailure
                // retries. Any other code shows the library's message.
                if (errorCode ==  20102) {
                    ToastUtil.showToast("登录授权失败，请重新登录");
                } else if (errorCode == 70003) {
                    ToastUtil.showToast("账号已在其他设备登录，请重新登录", false);
                } else {
                    ToastUtil.showToast(errorMsg, false);
                }
                Logger.error("sso_tag", "renew starFire failed. error code: " + errorCode + " error msg: " + errorMsg);
                reportRenewalError(fromLogin, "ssoStarfireRenewalError", errorCode, errorMsg);
                handleLoginFailure(errorCode);
            }

            @Override
            public void onTokenReceived(String ssoid, long expirationDate, String firstLoginType) {
                Logger.info("sso_tag", "renew starFire success. ssoid:" + (TextUtils.isEmpty(ssoid) ? "" : "******") +
                        " ssoIdExpireTime:" + expirationDate +
                        " firstLoginType:" + firstLoginType);

                if (!TextUtils.isEmpty(ssoid)) {
                    // The second stage runs 500 ms later through ThreadUtils and only when an
                    // ssoid was returned.
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            renewBanma(fromLogin);
                            EventReporter.report("ssoStarfireRenewalSuccess", null);
                        }
                    }, 500L);
                }
            }
        });
        // This runs right after the asynchronous renewal starts, not after its result arrives.
        checkReopenInterval(fromLogin);
    }

    public void renewBanma(boolean fromLogin) {
        // The flag is set again here, since this also runs after a delay.
        SsoSessionManager.instance.setRenewInProgress(true);
        SsoManager.instance.renewSso(this, "banma", new TgcLoginCallback() {

            @Override
            public void onSuccess(TgcLoginResponse tgcLoginResponse) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                SsoSessionManager.instance.setRenewInProgress(false);
                ToastUtil.showToast(errorMsg, false);
                Logger.error("sso_tag", "renewal banma failed. error code: " + errorCode + " error msg: " + errorMsg);
                // The event name selects failStep 2 in reportRenewalError.
                reportRenewalError(fromLogin, "ssoBanmaRenewalError", errorCode, errorMsg);
                handleLoginFailure(errorCode);
            }

            @Override
            public void onTokenReceived(String ssoid, long expirationDate, String firstLoginType) {
                Logger.info("sso_tag", "renew banma success. ssoid:" + (TextUtils.isEmpty(ssoid) ? "" : "******") +
                        " ssoIdExpireTime:" + expirationDate +
                        " firstLoginType:" + firstLoginType);

                if (!TextUtils.isEmpty(ssoid)) {
                    // firstLoginType is passed on because chooseAccount skips account choice for
                    // "AccountPwd".
                    chooseAccount(ssoid, fromLogin, firstLoginType);
                }
            }
        });
    }

    public void reportSsoid(final String ssoid, final boolean fromLogin) {
        // This event is sent before the request is made, whatever its outcome.
        EventReporter.report("ssoBanmaRenewalSuccess", null);
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The response is turned back into JSON so that its code field can be read.
                    // getInt throws if the field is missing, which leads to the catch below.
                    String result = JsonUtils.toJson(response);
                    Logger.info("sso_tag", "report ssoid onResponse. success:" + result);
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 0) {
                        SsoSessionManager.instance.cacheSsoId(ssoid);
                        // The ssoid is written as a cookie on the domains from getPeisongDomains.
                        // A test environment also gets sso_env set to qa.
                        CookieUtils.setSsoCookies(CookieUtils.getPeisongDomains(), "banma_ssoid", ssoid);
                        CookieUtils.syncUuidCookie();
                        if (SsoSessionManager.instance.isTestEnv()) {
                            CookieUtils.setSsoCookies(CookieUtils.getPeisongDomains(), "sso_env", "qa");
                        }
                        Logger.info("sso_tag", "登录成功，打开首页");

                        if (!fromLogin) {
                            // Only renewals are counted, not fresh logins.
                            SsoSessionManager.instance.increaseRenewSuccessCount();
                        }
                        // checkReopenInterval reads this timestamp to measure the time between
                        // logins.
                        DataBoard.getInstance().putQuietly("key_sso_login_success_time", SntpClock.currentTimeMillis());
                        reportLoginEnd(fromLogin);
                        MainActivity.startWithRefreshState(AuthorizationActivity.this, !fromLogin);
                        // This is cleared before finish so that a later startIfIdle is not
                        // blocked.
                        SsoSessionManager.instance.setRenewInProgress(false); // 清空标记
                        ToastUtil.showToast("登录成功～", true);
                        AuthorizationActivity.this.finish();
                    } else {
                        // 进行登录融合页的容错提示
                        Logger.error("sso_tag", "登录失败，打开登录融合页。异常：" + result);
                        reportLoginFailure(fromLogin);
                        SsoSessionManager.instance.setRenewInProgress(false);
                        Map<String, String> params = new HashMap<>();
                        // The server message travels as JSON, for example {"errormsg":"..."}.
                        // Because that info is not empty and from is 12, routeLogin opens
                        // LoginActivity rather than the SSO page.
                        params.put("errormsg", json.optString("msg", ""));
                        // 打开登录融合页
                        AuthorizationActivity.routeLogin(AuthorizationActivity.this, true, JSON.toJSONString(params), 12);
                    }
                    // Both branches end the flow here, so the page closes whatever the code. A
                    // parse exception skips this and the catch ends the flow instead.
                    AuthorizationActivity.this.finish(); // 登录流程结束
                } catch (Exception e) {
                    Logger.error("sso_tag", "report ssoid onResponse. error:" + e.getMessage());
                    // Sent as failStep 3, the ssoid report stage.
                    reportLoginFailure(fromLogin);
                    // This is cleared before routeLogin, which skips while renewal is flagged.
                    SsoSessionManager.instance.setRenewInProgress(false);
                    AuthorizationActivity.routeLogin(AuthorizationActivity.this, true, "", 12);
                    AuthorizationActivity.this.finish();
                }
            }

            @Override
            public void onFailure(NetError error) {
                // Unlike the catch path, this path also shows the network error to the user.
                Logger.error("sso_tag", "report ssoid onErrorResponse. error: " + error.message);
                reportLoginFailure(fromLogin);
                ToastUtil.showToast(error.message, false);
                SsoSessionManager.instance.setRenewInProgress(false);
                AuthorizationActivity.routeLogin(AuthorizationActivity.this, true, "", 12);
                AuthorizationActivity.this.finish();
            }
        };
        // The callback runs when the report request completes, through the ResultSubscriber.
        NetClient.getInstance().reportSsoSuccess(new ResultSubscriber(resultCallback), ssoid);
    }

    public void chooseAccount(final String ssoid, final boolean fromLogin, final String firstLoginType) {
        // A renewal reports straight away unless the DataBoard flag asks for account choice,
        // whereas a fresh login always checks for multiple accounts.
        if (!fromLogin && !DataBoard.getInstance().getBoolean("key_show_sso_choose_account", false)) {
            reportSsoid(ssoid, false);
            return;
        }
        // The account list needs the foreground activity. If it is no longer alive, the ssoid is
        // reported directly without account choice.
        AppCompatActivity activity = PageTrail.getCurrentActivity();
        // The account list needs the foreground page; if that page is no longer alive, the ssoid
        // is reported without account choice.
        if (!DialogUtils.isContextAlive(activity)) {
            reportSsoid(ssoid, fromLogin);
            return;
        }
        SsoManager.instance.getAccountList(activity, "banma", new AccountListCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failure to fetch the list falls back to reporting the ssoid directly.
                Logger.error("sso_tag", "getAccountList.onFailed errorCode:" + errorCode + "errorMsg:" + errorMessage);
                reportSsoid(ssoid, fromLogin);
            }

            @Override
            public void onSuccess(List<AccountInfo> list) {
                String accountInfos = "";
                try {
                    // If serialization fails, accountInfos stays empty, and the check below then
                    // reports the ssoid directly.
                    accountInfos = JsonUtils.toJson(list);
                } catch (Exception e) {
                    Logger.error("sso_tag", "getAccountList to json error:" + e.getMessage());
                }
                Logger.info("sso_tag", "getAccountList.onSuccess:" + accountInfos);

                // 多个账号时选择账号，否则直接上报ssoid
                if (list != null && list.size() != 0 && list.size() != 1 && !TextUtils.isEmpty(accountInfos)) {
                    if ("AccountPwd".equals(firstLoginType)) {
                        reportSsoid(ssoid, fromLogin);
                    } else {
                        // Nothing is reported here, because this page does not call reportSsoid on
                        // this path.
                        ChooseAccountActivity.start(AuthorizationActivity.this, accountInfos, ssoid, false);
                    }
                    DataBoard.getInstance().putQuietly("key_show_sso_account_sum", list.size());
                } else {
                    reportSsoid(ssoid, fromLogin);
                    // Records the list size, and 0 when the list is null.
                    DataBoard.getInstance().putQuietly("key_show_sso_account_sum", list != null ? list.size() : 0);
                }
            }
        });
    }

    /**
     * The empty body stops the back key from closing the page mid-flow.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // renewPending cannot stay set after the page is gone, even if it is destroyed before
        // finishing.
        SsoSessionManager.instance.setRenewPending(false);
    }

    ////////
    // EV
    ////////
    private static void reportUnLogin(int from) {
        // Reads the account source at call time, so it reports 0 after handleLoginFailure has
        // reset it.
        Map<String, Object> evParams = new HashMap<>();
        evParams.put("from", from);
        evParams.put("accountSource", PrefsStore.getAccountSource());
        EventReporter.report("checkUnLogin", evParams);
    }

    private void reportSecondVerifyStart(boolean fromLogin) {
        // Only renewals send this; from is 0 when the page was opened for login and 1 otherwise.
        if (!fromLogin) {
            Map<String, Object> evParams = new HashMap<>();
            evParams.put("from", needSsoLogin ? 0 : 1);
            EventReporter.report("ssoSecondVerifyStart", evParams);
            StatisticsTracker.sendView(this, "b_beacon_uixjgiq6_mc", "c_beacon_4efky6qn");
        }
    }

    private void reportRenewalError(boolean fromLogin, String eventName, int errorCode, String errorMsg) {
        Map<String, Object> evParams1 = new HashMap<>();
        evParams1.put("code", errorCode);
        evParams1.put("msg", errorMsg);
        EventReporter.report(eventName, evParams1);

        Map<String, Object> evParams = new HashMap<>();
        // failStep is 1 for the first renewal stage and 2 for the "banma" stage.
        // reportLoginFailure uses 3 for the ssoid report.
        evParams.put("failStep", "ssoStarfireRenewalError".equals(eventName) ? 1 : 2);
        if (fromLogin) {
            StatisticsTracker.sendClick(this, "b_beacon_6qitqmb4_mc", "c_beacon_4efky6qn", evParams);
            reportLoginEndError(evParams);
        } else {
            StatisticsTracker.sendClick(this, "b_beacon_eat2ujj0_mc", "c_beacon_4efky6qn", evParams);
            EventReporter.report("ssoSecondVerifyError", evParams);
        }
    }

    private void reportLoginStart(int key, int errorCode) {
        Map<String, Object> evParams = new HashMap<>();
        // Only retries (key 2) carry the error code that caused them.
        if (key == 2) {
            evParams.put("code", errorCode);
        }
        evParams.put("key", key);
        EventReporter.report("ssoLoginStart", evParams);
        StatisticsTracker.sendView(this, "b_beacon_4gralig6_mv", "c_beacon_4efky6qn");
    }
    /**
     * Login and renewal send different success beacons and events.
     */
    private void reportLoginEnd(boolean fromLogin) {
        if (fromLogin) {
            StatisticsTracker.sendClick(this, "b_beacon_bz3qkl0w_mc", "c_beacon_4efky6qn");
            EventReporter.report("ssoLoginEndSuccess", null);
        } else {
            StatisticsTracker.sendClick(this, "b_beacon_r5kwwwgm_mc", "c_beacon_4efky6qn");
            EventReporter.report("ssoSecondVerifySuccess", null);
        }
    }
    private void reportLoginFailure(boolean fromLogin) {
        Map<String, Object> evParams = new HashMap<>();
        // Step 3 is the ssoid report that follows the two renewal steps.
        evParams.put("failStep", 3);
        if (fromLogin) {
            StatisticsTracker.sendClick(this, "b_beacon_6qitqmb4_mc", "c_beacon_4efky6qn", evParams);
            reportLoginEndError(evParams);
        } else {
            StatisticsTracker.sendClick(this, "b_beacon_eat2ujj0_mc", "c_beacon_4efky6qn", evParams);
            EventReporter.report("ssoSecondVerifyError", evParams);
        }
    }

    private void reportLoginEndError(Map<String, Object> evParams) {
        // Shared by every failure path that comes from a fresh login.
        EventReporter.report("ssoLoginEndError", evParams);
    }

    private static void reportOpenLoginPage(int from) {
        Map<String, Object> evParams = new HashMap<>();
        // Static so that the static routeLogin can call it before opening LoginActivity.
        evParams.put("from", from);
        EventReporter.report("openLoginContainerPage", evParams);
    }

    ////////////
    //监控信息
    ///////////
    private void checkReopenInterval(boolean fromLogin) {
        // Only renewals are measured, and only after a successful login time has been recorded.
        if (fromLogin) {
            return;
        }
        long lastLoginTime = DataBoard.getInstance().getLong("key_sso_login_success_time", 0L);
        if (lastLoginTime <= 0) {
            return;
        }
        // Each timestamp is cut to whole minutes before subtracting. A success 5000 minutes ago
        // gives 5000 > 4320, the default limit, so overStandard is 1.
        boolean overStandard = (int)(SntpClock.currentTimeMillis() / 60000 - lastLoginTime / 60000)
                > DataBoard.getInstance().getInt("key_sso_login_interval", 4320);
        MonitorReporter.builder().setKey("loginReopenInterval")
                .setTimestamp((int)(SntpClock.currentTimeMillis() / 1000))
                .setValue(1)
                .addTag("overStandard", overStandard ? 1 : 0)
                .send();
    }
}
