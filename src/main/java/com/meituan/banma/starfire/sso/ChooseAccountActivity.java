/*
 * Shows the accounts passed in as JSON, lets the user pick one, and switches the SSO session to it
 * through SsoManager. A successful switch yields an ssoid that reportSsoId posts to the backend
 * through NetClient. If the backend accepts it, the id is cached and written to cookies, the
 * SsoSessionManager in-progress flags are cleared, MainActivity opens and this screen finishes.
 * Failures go through showLoginFailure, which clears the same flags, routes to the login screen
 * and finishes. The switching flag drops taps while a switch is pending, and the ssoId taken from
 * the launch intent changes how error 20046 and the success toast are handled.
 */
package com.meituan.banma.starfire.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.analytics.StatisticsTracker;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.sso.account.AccountListAdapter;
import com.meituan.banma.starfire.ui.activity.BaseActivity;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.utility.CookieUtils;
import com.meituan.banma.starfire.utility.JsonUtils;
import com.meituan.ssologin.AuthCallback;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.AccountInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "sso_tag";
    @BindView(R.id.lv_accounts)
    ListView listView;
    @BindView(R.id.choose_account_toolbar)
    Toolbar toolbar;
    @BindView(R.id.account_binding_phone)
    TextView accountBindingView;
    /**
     * Parsed from the accounts extra; stays null when extras are missing or parsing throws.
     */
    private List<AccountInfo> accounts;
    /**
     * When false, the toolbar stays hidden and the back key does nothing.
     */
    private boolean supportBack;
    /**
     * True from the start of changeAccount until either AuthCallback method runs.
     */
    private boolean switching;
    /**
     * Set from the launch intent; empty or null means the screen was opened without a preset
     * session id.
     */
    private String ssoId;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, because Android requires it
     * when starting an activity from such a context.
     */
    public static void start(Context context, String accountsJson, String ssoId, boolean supportBack) {
        Intent intent = new Intent(context, ChooseAccountActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_extra_accounts", accountsJson);
        intent.putExtra("key_extra_sso_id", ssoId);
        intent.putExtra("key_extra_support_back", supportBack);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar(true, true, -1);
        setContentView(R.layout.activity_choose_account_layout);
        ButterKnife.bind(this);
        // With no extras, setup stops here: accounts stays null and the list is never filled.
        if (getIntent().getExtras() == null) {
            return;
        } else {
            supportBack = getIntent().getBooleanExtra("key_extra_support_back", false);
            setupToolbar(supportBack);

            // A parse failure is only logged; accounts then stays null, so the check below
            // finishes the activity.
            try {
                accounts = JsonUtils.fromJsonArray(getIntent().getStringExtra("key_extra_accounts"), AccountInfo.class);
                ssoId = getIntent().getStringExtra("key_extra_sso_id");
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            }

            if (accounts == null || accounts.isEmpty()) {
                finish();
                return;
            }
        }

        // Fills the string resource with the first account's mobile number as an HTML-formatted
        // header; the empty check above guarantees index 0 exists.
        accountBindingView.setText(Html.fromHtml(this.getString(R.string.choose_binding_account, new Object[]{this.accounts.get(0).getMobile()})));
        AccountListAdapter adapter = new AccountListAdapter(this, accounts);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);

        DataBoard.getInstance().putQuietly("key_show_sso_choose_account", true);//展示时需要进行标记
        EventReporter.report("switchAccountViewDisplay", null);
    }

    /**
     * The navigation icon finishes the screen directly, so unlike onBackPressed it reports no
     * switchAccountViewClose event.
     */
    private void setupToolbar(boolean supportBack) {
        if (!supportBack) return;

        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.knb_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When back is not supported, the press is swallowed, so the user has to choose an account
        // to leave.
        if (supportBack) {
            reportViewClose(3);//用户点击返回键关闭弹窗
            super.onBackPressed();
        }
    }

    /**
     * Close codes used in this class: 1 after a switch attempt ends (success or general error), 2
     * after error 20046, and 3 for the back key.
     */
    private void reportViewClose(int code) {
        Map<String, Object> dataJson = new HashMap<>();
        dataJson.put("code", code);
        EventReporter.report("switchAccountViewClose", dataJson);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps during a pending switch are ignored, as are null entries in the list.
        if (switching || accounts.isEmpty() || accounts.size() < position) {
            return;
        }

        AccountInfo accountInfo = accounts.get(position);
        if (accountInfo == null) {
            return;
        }

        Logger.log(TAG, "accountInfo: " + accountInfo.toString());
        switchAccount(accountInfo.getId());
    }

    /**
     * An id of 0 is ignored. The switching flag is set before the call so that repeat taps are
     * dropped, and both callbacks reset it and dismiss the progress dialog.
     */
    private void switchAccount(long accountId) {
        if (accountId == 0) return;

        switching = true;
        showProgressDialog(" ");

        SsoManager.instance.changeAccount(this, "banma", accountId, new AuthCallback() {
            @Override
            public void onSuccess(String extra) {
                Logger.log(TAG, "切换账号，成功返回:" + extra);
                switching = false;
                dismissProgressDialog();

                // This local ssoId shadows the field. It is read from the "ssoid" key of the
                // callback's JSON. If the JSON is malformed or the key is absent, it stays empty
                // and the failure path runs.
                String ssoId = "";
                try {
                    JSONObject data = new JSONObject(extra);
                    ssoId = data.optString("ssoid");
                } catch (JSONException e) {
                    Logger.log(TAG, e.getMessage());
                }

                // A non-empty id starts the backend report; the screen stays open until that
                // request's callback finishes it.
                if (!TextUtils.isEmpty(ssoId)) {
                    reportSsoId(ssoId);
                    Map<String, Object> dataJson = new HashMap<>();
                    dataJson.put("userId", SaveUserInfoHandler.getUserId());
                    EventReporter.report("switchAccountLoginSuccess", dataJson);
                } else {
                    showLoginFailure("账号切换失败，请重新登录", "");
                }
                // Reported on both branches, even though the report request may still be running.
                reportViewClose(1);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.log(TAG, "切换账号，失败返回:" + "code:" + code + " msg:" + msg);
                switching = false;
                dismissProgressDialog();

                // For code 20046 the outcome depends on the ssoId field from launch. If it is
                // empty, a toast is shown and the screen finishes without touching login state.
                // Otherwise, that launch-time id is reported as if it came from this switch.
                if (code == 20046) {
                    if (TextUtils.isEmpty(ssoId)) {
                        ToastUtil.showToast("同一账号，无需切换～");
                        finish();
                    } else {
                        reportSsoId(ssoId);
                    }
                    reportViewClose(2);
                } else {
                    // Any other code wraps the SDK message as {"errormsg": msg} and passes it on
                    // to the login route, then reports the error with the user and mis ids.
                    Map<String, String> dataJson = new HashMap<>();
                    dataJson.put("errormsg", msg);
                    showLoginFailure("账号切换失败，请重新登录", JSON.toJSONString(dataJson));
                    Map<String, Object> dataJson1 = new HashMap<>();
                    dataJson1.put("code", code);
                    dataJson1.put("userId", SaveUserInfoHandler.getUserId());
                    dataJson1.put("misId", SaveUserInfoHandler.getMisId());
                    EventReporter.report("switchAccountLoginError", dataJson1);
                    reportViewClose(1);
                }
            }
        });
    }

    /**
     * 将单点登录的ssoid上报到后台
     *
     * @param ssoId : 单点登录的sessionId，banma_ssoid
     */
    public void reportSsoId(String ssoId) {
        // The response object is serialized back to JSON and its "code" is read; 0 means the
        // backend accepted the ssoid.
        ResultCallback reportSsoHdl = new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    String success = JsonUtils.toJson(obj);
                    Logger.log(TAG, "report ssoid onResponse. success:" + success);
                    JSONObject jsonObject = new JSONObject(success);
                    if (jsonObject.getInt("code") == 0) {
                        StatisticsTracker.sendClick(this, "b_beacon_bz3qkl0w_mc", "c_beacon_4efky6qn");
                        EventReporter.report("ssoLoginEndSuccess", null);
                        // 保存banma-ssoid
                        SsoSessionManager.instance.cacheSsoId(ssoId);
                        CookieUtils.setSsoCookies(CookieUtils.getPeisongDomains(), "banma_ssoid", ssoId);
                        CookieUtils.syncUuidCookie();

                        if (SsoSessionManager.instance.isTestEnv()) {
                            CookieUtils.setSsoCookies(CookieUtils.getPeisongDomains(), "sso_env", "qa");
                        }
                        Logger.log(TAG, "登录成功，打开首页");
                        DataBoard.getInstance().putQuietly("key_sso_login_success_time", Long.valueOf(SntpClock.currentTimeMillis()));
                        MainActivity.startWithRefreshState(MainApplication.getInstance(), true);
                        SsoSessionManager.instance.setRenewInProgress(false);
                        SsoSessionManager.instance.setLoginInProgress(false);
                        // The toast depends on the ssoId field: an empty field shows the
                        // switch-success message, otherwise the login-success message.
                        ToastUtil.showToast(TextUtils.isEmpty(ChooseAccountActivity.this.ssoId) ? "账号切换成功～" : "登录成功～", true);
                        ChooseAccountActivity.this.finish();
                    } else {
                        Logger.log(TAG, "登录失败。异常：" + success);
                        Map<String, String> dataJson2 = new HashMap<>();
                        dataJson2.put("errormsg", jsonObject.optString("msg", ""));
                        showLoginFailure("登录失败，请重新登录～", JSON.toJSONString(dataJson2));
                    }
                } catch (Exception e) {
                    Logger.log(TAG, "report ssoid onResponse. error:" + e.getMessage());
                }
            }

            @Override
            public void onFailure(NetError error) {
                Logger.log(TAG, "report ssoid onErrorResponse. error: " + error.message);
                showLoginFailure(error.message, "");
            }
        };
        NetClient.getInstance().reportSsoSuccess(new ResultSubscriber(reportSsoHdl), ssoId);
    }

    /**
     * message is the toast text; msg is passed to AuthorizationActivity.routeLogin as extra data,
     * either the errormsg JSON or empty. The failStep 3 event is reported, and both in-progress
     * flags are cleared so that a fresh login can start before this screen finishes.
     */
    private void showLoginFailure(String message, String msg) {
        Map<String, Object> dataJson1 = new HashMap<>();
        dataJson1.put("failStep", 3);
        StatisticsTracker.sendClick(this, "b_beacon_6qitqmb4_mc", "c_beacon_4efky6qn", dataJson1);
        EventReporter.report("ssoLoginEndError", dataJson1);

        ToastUtil.showToast(message, false);
        SsoSessionManager.instance.setRenewInProgress(false);
        SsoSessionManager.instance.setLoginInProgress(false);
        AuthorizationActivity.routeLogin(this, true, msg, 12);
        finish();
    }
}
