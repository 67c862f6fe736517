/*
 * Acts as the launch screen: it drops redundant launcher entries, shows the installed version,
 * syncs the uuid cookie and the update config, and then routes the user. With no stored user id it
 * goes straight to the login check. Otherwise it first asks the server for an update, and the
 * login check runs when no download URL comes back or the request fails. The login check either
 * sends the user to AuthorizationActivity or asks for user info and picks login or MainActivity by
 * the response code. Launch metrics are marked at create and at first window focus, and are
 * disabled on paths that go to the login check without a user id or into an upgrade.
 */
package com.meituan.banma.starfire.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.common.ActivityUtils;
import com.meituan.banma.starfire.config.RemoteConfigManager;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.bean.UpdateInfo;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.sso.AuthorizationActivity;
import com.meituan.banma.starfire.sso.SsoSessionManager;
import com.meituan.banma.starfire.upgrade.UpgradeFlow;
import com.meituan.banma.starfire.utility.CookieUtils;
import com.meituan.banma.starfire.utility.JsonUtils;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.metrics.MetricsManager;
import com.meituan.android.privacy.impl.config.PrivacyConfigCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.version)
    TextView versionTv;

    /**
     * Guards against repeated focus changes, so finishLaunch and onLaunchFinished run once per
     * instance.
     */
    private boolean focusReported = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MetricsManager.getInstance().mark("splash_create");
        super.onCreate(savedInstanceState);
        // This finishes before any layout or network work, so a launcher tap onto an existing task
        // does not restart the login flow.
        if (isLauncherEntry()) {
            finish();
            return;
        }

        ActivityUtils.initActivity(this);
        setContentView(R.layout.view_launch_page);
        ButterKnife.bind(this);

        if (!TextUtils.isEmpty(AppInfo.installedVersionName)) {
            versionTv.setText("Version " + AppInfo.installedVersionName);
        }
        CookieUtils.syncUuidCookie();
        RemoteConfigManager.syncUpdateConfig();
        long userId = SaveUserInfoHandler.getUserId();
        // A user id of 0 means no user is stored. In that case the update check is skipped and
        // launch reporting is turned off.
        if (userId == 0) {
            MetricsManager.getInstance().disableLaunchReport();
            checkLogin();
        } else {
            checkUpdate(userId);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !focusReported) {
            MetricsManager.getInstance().mark("splash_window_focus").finishLaunch();
            PrivacyConfigCenter.getInstance(this).onLaunchFinished();
            focusReported = true;
        }
    }

    /**
     * Returns true only when this activity is not the task root and was started with ACTION_MAIN
     * plus CATEGORY_LAUNCHER. A null intent counts as false.
     */
    private boolean isLauncherEntry() {
        if (isTaskRoot()) {
            return false;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
            return true;
        }
        return false;
    }

    /**
     * A non-empty download URL hands control to UpgradeFlow with no login check. An empty URL, a
     * null body or a network error falls through to checkLogin.
     */
    private void checkUpdate(long userId) {
        ResultCallback callback = new ResultCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
                    MetricsManager.getInstance().disableLaunchReport();
                    UpgradeFlow upgradeFlow = new UpgradeFlow(SplashActivity.this, updateInfo, true);
                    upgradeFlow.start();
                } else {
                    checkLogin();
                }
            }

            @Override
            public void onFailure(NetError error) {
                checkLogin();
                Logger.log("banma_tag", "get update config error: " + error.getMessage());
            }
        };
        NetClient.getInstance().checkUpdate(new ResultSubscriber(callback), userId, 10, 1, 340);
    }

    /**
     * On first launch the user goes straight to login with code 1 and no request is made.
     * Otherwise a failed user-info request still goes to the home screen.
     */
    public void checkLogin() {
        if (SsoSessionManager.instance.isFirstLaunch()) {
            Logger.log("banma_tag", "native-sso首次未登录过，需要重新登录一次");
            DataBoard.getInstance().putQuietly("key_no_first_logged", false);
            jumpToLogin("", 1);
            return;
        }
        ResultCallback callback = new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                handleLoginResponse(data);
            }

            @Override
            public void onFailure(NetError error) {
                jumpToHome();
                Logger.log("banma_tag", "get user info error: " + error.getMessage());
            }
        };

        NetClient.getInstance().getUserInfo(new ResultSubscriber(callback));
    }

    /**
     * Serializes the response and reads its integer "code". Code 1 sends {"errormsg": msg}, -201
     * sends {}, and -200 sends {"errorcode":"-200"}, each to login. Any other code goes home. A
     * missing "code" or any parse error throws and also goes home.
     */
    private void handleLoginResponse(Object cr) {
        try {
            RemoteConfigManager.onUserInfoResponse(cr);
            String cp = JsonUtils.toJson(cr);
            Logger.log("banma_tag", "splash page. get userInfo data:" + cp);
            JSONObject res = new JSONObject(cp);
            Map<String, String> params = new HashMap<>();
            int code = res.getInt("code");
            switch (code) {
                case 1:
                    params.put("errormsg", res.optString("msg", ""));
                    jumpToLogin(JSON.toJSONString(params), code);
                    break;
                case -201:
                    jumpToLogin(JSON.toJSONString(params), code);
                    break;
                case -200:
                    params.put("errorcode", Integer.valueOf(code) + "");
                    jumpToLogin(JSON.toJSONString(params), code);
                    break;
                default:
                    jumpToHome();
                    break;
            }
        } catch (Exception exception) {
            jumpToHome();
            Logger.log("banma_tag", "parse login status error: " + exception.getMessage());
        }
    }

    private void jumpToLogin(String params, int errorCode) {
        Logger.log("sso_tag", "跳转登录页.code: " + errorCode + "  params: " + params);
        // Only code -201 keeps the existing cookies and passes isFirst as false. Every other code
        // clears all cookies first.
        boolean isFirst = true;
        if (errorCode == -201) {
            isFirst = false;
            CookieUtils.checkRenewLimit();
        } else {
            CookieUtils.clearAllCookies();
        }
        AuthorizationActivity.routeLogin(this, isFirst, params, 1);
    }

    /**
     * The splash finishes here but stays open on the login route, which leaves its finishing to
     * AuthorizationActivity or to later code.
     */
    private void jumpToHome() {
        Logger.log("sso_tag", "跳转首页");
        MainActivity.start(this);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 removes the exit animation for every finish, including the early one for
        // launcher entries.
        overridePendingTransition(0, 0);
    }
}
