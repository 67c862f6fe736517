/*
 * Gets a fresh ssoid for a client from the stored TGC, with an optional spinner. The result goes
 * to every callback in TgcCallbackRegistry, and the renewal then finishes. A server request is
 * guarded by a 10-second timeout. If the server asks for a second factor, AuthActivity takes over.
 * Its finished login comes back through start() and onNewIntent and is delivered the same way.
 * Success and error both copy the callbacks, disable and clear the registry, notify each callback
 * and finish.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.meituan.ssologin.TgcCallbackRegistry;
import com.meituan.ssologin.TgcLoginCallback;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.LoginInfo;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.presenter.TgcLoginPresenter;
import com.meituan.ssologin.util.SsoPrefs;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.view.login.TgcView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Renews the ssoid of a client from the stored TGC (started by SsoManager.renewSso). When the
 * server asks for a second factor, the factor screens run and their login comes back here through
 * start(); the result goes to the callbacks in TgcCallbackRegistry, which are then cleared.
 */
public class RenewalSsoActivity extends BaseActivity implements TgcView {
    /**
     * This extra marks an intent as "login already finished". handleIntent then skips the network
     * request.
     */
    private static final String KEY_LOGIN_INFO = "key_login_info";
    /**
     * This is 10 000 ms. If neither a success nor an error arrives in that time, the renewal fails
     * with code -1.
     */
    private static final long TIMEOUT_MILLIS = 10 * 1000;

    private TgcLoginPresenter presenter;
    private ProgressBar loadingView;
    /**
     * The handler is bound to the main looper, so the timeout runs on the UI thread like the other
     * view callbacks.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showTgcError(-1, "TIME OUT");
        }
    };

    /**
     * Hands a login finished during a renewal (JSON with ssoid, tgc, tgcCookieExpireTime,
     * tgcCookieName, account, firstLoginType, ssoIdExpireTime) back to the renewal.
     */
    public static void start(Activity activity, String loginInfo) {
        Intent intent = new Intent(activity, RenewalSsoActivity.class);
        // CLEAR_TOP together with SINGLE_TOP routes the login back into the existing renewal
        // instance through onNewIntent. Screens stacked above it, such as the factor screens, are
        // removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_LOGIN_INFO, loginInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without "key_show_ui" the activity sets no content view and only runs the renewal.
        boolean showUi = getIntent().getBooleanExtra("key_show_ui", false);
        if (showUi) {
            FrameLayout content = new FrameLayout(this);
            loadingView = new ProgressBar(this);
            content.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setContentView(content);
        }
        // The presenter must exist before handleIntent, which may call it at once.
        presenter = new TgcLoginPresenter(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the intent that carries the finished login.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String loginInfo = intent.getStringExtra(KEY_LOGIN_INFO);
        // A finished login is delivered directly. The TGC request and its timeout run only when no
        // login info is present.
        if (!TextUtils.isEmpty(loginInfo)) {
            onLoginFinished(loginInfo);
            return;
        }
        String clientId = intent.getStringExtra("key_client_id");
        SsoUtils.log(this, "renewal start clientId : " + clientId);
        presenter.getSsoIdAuth(this, clientId, LoginInfo.getInstance().getTgc());
        // The timeout is posted after the request starts. Every outcome path removes it.
        timeoutHandler.postDelayed(timeoutRunnable, TIMEOUT_MILLIS);
    }

    private void onLoginFinished(String loginInfo) {
        try {
            JSONObject json = new JSONObject(loginInfo);
            // optString returns "" for a missing key, so the stored TGC is overwritten even when
            // the JSON lacks one.
            LoginInfo.getInstance().setTgc(json.optString("tgc"));
            // The cookie name is persisted only when present, so an earlier stored value survives
            // a login that has none.
            if (!TextUtils.isEmpty(json.optString("tgcCookieName"))) {
                SsoPrefs.getInstance().putString("key_tgc_cookie", json.optString("tgcCookieName"));
            }
            TgcLoginResponse response = new TgcLoginResponse();
            TgcLoginResponse.Data data = new TgcLoginResponse.Data();
            data.setSsoid(json.optString("ssoid"));
            data.setTgc(json.optString("tgc"));
            data.setTgcCookieName(json.optString("tgcCookieName"));
            data.setTgcCookieExpireTime(json.optInt("tgcCookieExpireTime"));
            data.setAccount(json.optString("account"));
            data.setFirstLoginType(json.optString("firstLoginType"));
            // The login is wrapped as a code-200 response, so callbacks receive the same shape as
            // a server renewal.
            response.setCode(200);
            response.setData(data);
            // A missing "ssoIdExpireTime" becomes 0 through optLong.
            deliverSuccess(response, json.optLong("ssoIdExpireTime"));
        } catch (Exception e) {
            SsoUtils.logException(e);
            // Any parse failure, such as input that is not JSON, is reported to the callbacks as
            // error -1.
            showTgcError(-1, "登录信息解析失败");
        }
    }

    @Override
    public void onTgcSuccess(TgcLoginResponse tgcLoginResponse) {
        // A null response, null data or empty ssoid counts as failure and is not delivered as
        // success.
        if (tgcLoginResponse == null || tgcLoginResponse.getData() == null
                || TextUtils.isEmpty(tgcLoginResponse.getData().getSsoid())) {
            showTgcError(-1, "登录信息为空");
            return;
        }
        // The stored TGC is replaced only when the server sent a new one.
        if (!TextUtils.isEmpty(tgcLoginResponse.getData().getTgc())) {
            LoginInfo.getInstance().setTgc(tgcLoginResponse.getData().getTgc());
        }
        // Server renewals pass an expiry of 0 to onTokenReceived.
        deliverSuccess(tgcLoginResponse, 0);
    }

    private void deliverSuccess(TgcLoginResponse response, long ssoIdExpireTime) {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        // The list is copied before the registry is cleared, so clearing does not empty the list
        // being iterated.
        List<TgcLoginCallback> callbacks = new ArrayList<>(TgcCallbackRegistry.instance.getCallbacks());
        TgcCallbackRegistry.instance.setEnabled(false);
        TgcCallbackRegistry.instance.clearCallbacks();
        for (TgcLoginCallback callback : callbacks) {
            if (callback == null) {
                continue;
            }
            // Each non-null callback gets onSuccess first, then onTokenReceived with the ssoid,
            // the expiry and the first login type.
            callback.onSuccess(response);
            callback.onTokenReceived(response.getData().getSsoid(), ssoIdExpireTime,
                    response.getData().getFirstLoginType());
        }
        finish();
    }

    /**
     * The server sends a page the person must see first; the renewal fails with its address.
     */
    @Override
    public void showTgcTip(String url) {
        // The page address is passed as the error message, with code 302.
        showTgcError(302, url);
    }

    @Override
    public void showTgcError(int code, String message) {
        // This also runs when the timeout fires. Removing the timeout is then harmless.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        List<TgcLoginCallback> callbacks = new ArrayList<>(TgcCallbackRegistry.instance.getCallbacks());
        TgcCallbackRegistry.instance.setEnabled(false);
        TgcCallbackRegistry.instance.clearCallbacks();
        for (TgcLoginCallback callback : callbacks) {
            if (callback != null) {
                callback.onError(code, message);
            }
        }
        finish();
    }

    /**
     * A second factor is needed: the factor screens take over while the registry stays enabled,
     * and their login returns through start().
     */
    @Override
    public void onTgcRequired(int code, String message, String account, List<String> methods, String mobile,
                              String interCode, List<AuthFactor> authFactors) {
        // The timeout is cancelled because the factor screens can take any amount of time. The
        // activity stays open to receive their result.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        // Null method and factor lists become empty lists. Non-null ones are copied, so
        // AuthActivity gets its own lists.
        AuthActivity.start(this,
                account,
                methods == null ? new ArrayList<String>() : new ArrayList<>(methods),
                mobile,
                interCode,
                authFactors == null ? new ArrayList<AuthFactor>() : new ArrayList<>(authFactors));
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel3() {
    }

    @Override
    protected void onDestroy() {
        // Removing the timeout here stops it from firing and notifying callbacks after the
        // activity is destroyed.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
