/*
 * Login entry points and the web login page. The static methods choose between this web page and
 * the SSO authorization screen, and report each choice as a monitoring event. They decide from the
 * deprecated-login switch, the stored account source, the SSO-degraded flag and the caller's
 * source code. Once open, the activity calls CsCallHelper.sendLogoutBroadcast, empties stored user
 * info, builds the login page address and loads it. Authorizing events toggle an overlay inflated
 * from a view stub, and two back presses within two seconds send the task to the background.
 */
package com.meituan.banma.starfire.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.meituan.android.time.ServerTime;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.common.events.app.LoginPageAuthorizingEvent;
import com.meituan.banma.starfire.config.ConfigManager;
import com.meituan.banma.starfire.AppCommonParams;
import com.meituan.banma.starfire.phone.CsCallHelper;
import com.meituan.banma.starfire.sso.AuthorizationActivity;
import com.meituan.banma.starfire.sso.SsoConfig;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.starfire.utility.CookieUtils;
import com.meituan.banma.starfire.utility.DateUtils;
import com.meituan.banma.starfire.utility.JsonUtils;
import com.meituan.banma.starfire.utility.ToastUtils;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.metrics.MetricsManager;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends CommonActivity {
    /**
     * Time of the last back press that showed the toast; it starts at zero, so the first press
     * always only shows the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Null until the first authorizing event with authorizing set, since a ViewStub can be
     * inflated only once and the inflated view must be kept for later toggling.
     */
    private View redirectStubView;

    /**
     * Opens this page with the caller's parameters, a JSON string, under "url_params", after
     * logging and reporting "openLoginContainerPage" with the source code. setFlags replaces any
     * flags already on the intent.
     */
    public static void startLoginPage(Context context, String backUrl, int from) {
        Logger.log("sso_tag", (Object) ("打开H5登录融合页. 登录参数: " + backUrl + " 来源标识：" + from));
        Map<String, Object> map = new HashMap();
        map.put("from", Integer.valueOf(from));
        // Monitor timestamps are server time in seconds, cast to int.
        MonitorUtil.reportFailure("openLoginContainerPage", (int) (ServerTime.now() / 1000), map);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("url_params", backUrl);
        intent.setFlags(268468224);
        context.startActivity(intent);
    }

    /**
     * With deprecated login off, source 1 or an empty str opens the authorization screen and
     * anything else this web page. With it on, the authorization screen opens only if isForce is
     * true, the account source is 2 and SSO is not degraded. Example: on, isForce false, account
     * source 2 gives the web page. Every branch ends with a "checkUnLogin" report carrying the
     * source and account source.
     */
    public static void checkLoginAndOpen(Context context, String str, boolean isForce, int from, boolean isFromSSOContinue) {
        MetricsManager.getInstance().onLoginRequired();
        if (!SsoConfig.instance.isDeprecatedLoginEnabled()) {
            if (from == 1 || TextUtils.isEmpty(str)) {
                AuthorizationActivity.startIfIdle(context, isFromSSOContinue, false);
            } else {
                startLoginPage(context, str, from);
            }
        } else if (!isForce || PrefsStore.getAccountSource() != 2 || SsoConfig.instance.isSsoDegraded()) {
            startLoginPage(context, str, from);
        } else {
            Logger.log("sso_tag", (Object) ("打开A端登录页. 来源标识：" + from));
            AuthorizationActivity.startIfIdle(context, isForce, false);
        }
        Map<String, Object> map = new HashMap();
        map.put("from", Integer.valueOf(from));
        map.put("accountSource", Integer.valueOf(PrefsStore.getAccountSource()));
        MonitorUtil.reportFailure("checkUnLogin", (int) (ServerTime.now() / 1000), map);
    }

    /**
     * Same decision without a force flag. With deprecated login off, or on with account source 2
     * and SSO not degraded, the authorization screen opens with (false, true); otherwise this web
     * page opens.
     */
    public static void redirectIfNotLoggedIn(Context context, String backUrl, int from) {
        MetricsManager.getInstance().onLoginRequired();
        Map<String, Object> extraInfo = new HashMap();
        extraInfo.put("from", Integer.valueOf(from));
        if (SsoConfig.instance.isDeprecatedLoginEnabled()) {
            if (PrefsStore.getAccountSource() != 2 || SsoConfig.instance.isSsoDegraded()) {
                // If the login page is requested under 30 seconds after a recorded login success,
                // cookies are cleared and the success time reset to zero so this fires once per
                // success. Example: success at t, request at t+10 s clears; at t+40 s it does not.
                if (System.currentTimeMillis() - PrefsStore.getLoginSucceedTime() < 30000) {
                    Logger.log("sso_tag", "登录成功情况下，30s内再次拉取登录页面，强制清理Cookie（兜底逻辑）");
                    PrefsStore.setLoginSucceedTime(0);
                    CookieUtils.clearAllCookies();
                    Map<String, Object> errorInfo = new HashMap();
                    errorInfo.put("accountSource", Integer.valueOf(PrefsStore.getAccountSource()));
                    MonitorUtil.reportFailure("loginErrorBeforeSuccess", (int) (ServerTime.now() / 1000), errorInfo);
                }
                Logger.log("sso_tag", (Object) ("检测到未登录，拉起H5登录融合页. 来源标识：" + from));
                MonitorUtil.reportFailure("openLoginContainerPage", (int) (ServerTime.now() / 1000), extraInfo);
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("url_params", backUrl);
                intent.setFlags(268435456);
                context.startActivity(intent);
            } else {
                Logger.log("sso_tag", (Object) ("检测到未登录，拉起sso续期页. 来源标识：" + from));
                AuthorizationActivity.startIfIdle(context, false, true);
            }
        } else {
            AuthorizationActivity.startIfIdle(context, false, true);
        }
        // The account source is read again after routing, for the "checkUnLogin" report that every
        // branch ends with.
        extraInfo.put("accountSource", Integer.valueOf(PrefsStore.getAccountSource()));
        MonitorUtil.reportFailure("checkUnLogin", (int) (ServerTime.now() / 1000), extraInfo);
    }

    /**
     * Bus handler: on authorizing it inflates the redirect stub on first use and sets visibility
     * 0, otherwise sets visibility 8 on an overlay inflated earlier. A null event, or an end of
     * authorizing before any inflation, does nothing.
     */
    @Subscribe
    public void onLoginPageAuthorizing(LoginPageAuthorizingEvent loginEvent) {
        if (loginEvent != null) {
            View inflate;
            int visibility;
            if (loginEvent.authorizing) {
                if (this.redirectStubView == null) {
                    this.redirectStubView = ((ViewStub) findViewById(R.id.redirect_stub)).inflate();
                }
                if (this.redirectStubView != null) {
                    inflate = this.redirectStubView;
                    visibility = 0;
                } else {
                    return;
                }
            } else if (this.redirectStubView == null) {
                return;
            } else {
                inflate = this.redirectStubView;
                visibility = 8;
            }
            inflate.setVisibility(visibility);
        }
    }

    /**
     * Builds initialUrl in steps: the online-config base plus the login page path, then
     * "ssoLoginDegrade" from the data board (default 0) and "loginDegrade" as "1" or "0". Then
     * come the caller's pairs, and last the common app parameters appended as raw text.
     */
    public void loadIndexUrl(String backUrl) {
        this.initialUrl = ConfigManager.getInstance().getOnlineConfiguration().url + "/page/app/starfire2/login-v2.shtml";
        String str = "" + DataBoard.getInstance().getInt("key_sso_login_degrade", 0);
        this.initialUrl = DateUtils.appendParam(this.initialUrl, "ssoLoginDegrade", str);
        str = SsoConfig.instance.isDeprecatedLoginEnabled() ? "1" : "0";
        this.initialUrl = DateUtils.appendParam(this.initialUrl, "loginDegrade", str);
        if (!TextUtils.isEmpty(backUrl)) {
            Logger.log("sso_tag", "loadIndexUrl. params: " + backUrl);
            Uri.Builder buildUpon = Uri.parse(this.initialUrl).buildUpon();
            // backUrl is read as a JSON object of string pairs; Uri.Builder encodes and appends
            // each, so a key already in the address gets a second value rather than replacing the
            // first.
            for (Map.Entry entry : JsonUtils.toStringMap(backUrl).entrySet()) {
                buildUpon.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
            }
            this.initialUrl = buildUpon.build().toString();
        }
        String str3 = this.initialUrl;
        // Chooses "?" or "&" by whether the address already holds a query, so the raw
        // common-parameter string joins correctly.
        String str4 = this.initialUrl.contains("?") ? "&" : "?";
        this.initialUrl = str3 + str4 + AppCommonParams.toQueryString();
        Logger.log("sso_tag", (Object) ("加载登录页, index url: " + this.initialUrl));
        this.webView.loadUrl(this.initialUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through the web view's history while it has any; only then does the
        // default key handling run.
        if (keyCode != 4 || this.webView == null || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms move the task to the background rather than finishing, so the
        // login page stays on top. Example: presses at 0 and 1500 ms leave; at 0 and 2500 ms the
        // toast shows again.
        if (System.currentTimeMillis() - this.lastBackPressTime <= 2000) {
            moveTaskToBack(true);
            return;
        }
        this.lastBackPressTime = System.currentTimeMillis();
        ToastUtils.show(this, "再按一次返回桌面", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar(true, true, -1);
        CsCallHelper.sendLogoutBroadcast();
        // Stored user info is emptied on every creation of this page, so readers see an empty
        // string until it is stored again.
        PrefsStore.setUserInfo("");
        String paramString = null;
        if (getIntent().getExtras() != null) {
            paramString = getIntent().getStringExtra("url_params");
            // Emptying the extra after reading means a later read of the same intent finds an
            // empty string, so the parameters are applied only once.
            getIntent().putExtra("url_params", "");
        }
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        loadIndexUrl(paramString);
    }
}
