/*
 * Runs a hidden or semi-transparent screen that turns a stored ticket (the tgc held in LoginInfo)
 * plus cookie data into an SSO id for a given client. onCreate asks TgcLoginPresenter for the id
 * and starts a 10 second timeout. The presenter answers through the TgcView methods. showTgcTip
 * opens an outside authorization page and waits in onActivityResult for a fresh tgc, then retries.
 * onTgcSuccess passes the id to callers. Outcomes go to the callbacks in the shared
 * AuthCallbackRegistry, which is then disabled and cleared, so a later outcome such as a late
 * timeout finds no one to notify.
 */
package com.meituan.ssologin.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.AuthCallbackRegistry;
import com.meituan.ssologin.callback.ErrorCallback;
import com.meituan.ssologin.callback.LoginCallback;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.LoginInfo;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.presenter.TgcLoginPresenter;
import com.meituan.ssologin.util.AesCipher;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.view.login.TgcView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AuthorizationActivity extends BaseActivity implements TgcView {
    private String clientId;
    private String platformType;
    private String requestApp;
    private TgcLoginPresenter loginPresenter;
    private AesCipher sessionHelper;
    private View loadingView;
    private boolean showUi = true;
    /**
     * Any message on this handler is treated as a timeout. Each getSsoId call posts message 0 to
     * arrive 10 000 ms later. It is removed only when the outside page is opened or the activity
     * is destroyed, so an unanswered request ends in showTgcError(-1, ...).
     */
    private Handler timeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            showTgcError(-1, "TIME OUT");
            super.handleMessage(msg);
        }
    };

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.activity_authorization);
        overridePendingTransition(AppResources.Anim.open_alpha_dialog, AppResources.Anim.close_alpha_dialog);
        SsoUtils.log(this, "打开了授权页面");
        loadingView = this.findViewById(AppResources.Id.loading_content);
        clientId = getIntent().getStringExtra("key_client_id");
        platformType = getIntent().getStringExtra("key_platform_type");
        requestApp = getIntent().getStringExtra("key_request_app");
        // A missing cookie extra becomes an empty map, so the presenter never receives null here.
        HashMap cookieInfo = (HashMap) getIntent().getSerializableExtra("key_cookie_info");
        if (cookieInfo == null) {
            cookieInfo = new HashMap();
        }

        // Defaults to true. When false, only the loading view is hidden; the request and callbacks
        // run the same way.
        showUi = getIntent().getBooleanExtra("key_show_ui", true);
        if (!showUi) {
            loadingView.setVisibility(View.GONE);
        }

        sessionHelper = new AesCipher();
        loginPresenter = new TgcLoginPresenter(this);
        // The first request uses the tgc already stored in LoginInfo. Without a client id no
        // request or timeout is started, and the error is reported further down.
        if (clientId != null) {
            loginPresenter.getSsoId(this, clientId, platformType, requestApp, LoginInfo.getInstance().getTgc(), cookieInfo);
            timeoutHandler.sendEmptyMessageDelayed(0, 10 * 1000);
        }

        // The registry must be enabled before the null-clientId error is reported. showTgcError
        // disables and clears it, and reversing the order would leave it enabled with no request
        // running.
        AuthCallbackRegistry.instance.setEnabled(true);
        if (clientId == null) {
            showTgcError(-1, "clientId为空");
        }
    }

    @Override
    public void onTgcRequired(int code, String msg, String encryptedKey, List<String> availableAuthMethods,
                              String availableUserNames, String encryptedIv, List<AuthFactor> authFactors) {

    }

    @Override
    public void showTgcTip(String uri) {
        // Opens the outside authorization page through a deep link, with the page address passed
        // as "link_url". Request code 1 is what onActivityResult matches on.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mtdaxiang://www.meituan.com/NAWebview"));
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("link_url", uri);
        // The timeout is cancelled while the user is on the outside page. A successful return
        // re-arms it.
        timeoutHandler.removeMessages(0);
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            showTgcError(-1, "无法打开授权页面");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Any other result for request 1 is
        // reported as a generic failure.
        if (requestCode == 1 && resultCode == -1) {
            if (data == null) {
                showTgcError(-1, "授权失败:数据为空");
                return;
            }

            int code = data.getIntExtra("code", -1);
            String tgc = data.getStringExtra("tgc");
            String errorMsg;
            switch (code) {
                case 200:
                    // Code 200 retries the SSO id request with the tgc returned by the outside
                    // page and an empty cookie map. It restarts the 10 s timeout and stores the
                    // new tgc for later launches.
                    loginPresenter.getSsoId(this, clientId, platformType, requestApp, tgc, new HashMap());
                    timeoutHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                    LoginInfo.getInstance().setTgc(tgc);
                    break;
                case 20100:
                    errorMsg = "大象Oauth用户拒绝授权";
                    showTgcError(20100, errorMsg);
                    break;
                case 20101:
                    errorMsg = "未从大象Oauth获取到用户信息";
                    showTgcError(20101, errorMsg);
                    break;
                case 20103:
                    errorMsg = "授权失败:从大象授权遇到未知错误";
                    // Unlike the other error codes, this one notifies ErrorCallback instances
                    // through showError and all others through onError. It passes the message
                    // without the extra prefix added by showTgcError, and it finishes immediately
                    // instead of after the 500 ms delay.
                    for (LoginCallback callback : AuthCallbackRegistry.instance.getCallbacks()) {
                        if (callback instanceof ErrorCallback) {
                            ((ErrorCallback) callback).showError(20103, errorMsg);
                        } else {
                            callback.onError(20103, errorMsg);
                        }
                    }
                    AuthCallbackRegistry.instance.setEnabled(false);
                    AuthCallbackRegistry.instance.clearCallbacks();
                    finish();
                    break;
                case 504:
                    errorMsg = "授权超时，请重试";
                    showTgcError(504, errorMsg);
                    break;
                default:
                    errorMsg = "从大象授权遇到未知错误";
                    showTgcError(-1, errorMsg);
                    break;
            }
        } else if (requestCode == 1 && resultCode == 0) {
            showTgcError(-1, "您已取消授权");
        } else if (requestCode == 1) {
            showTgcError(-1, "授权失败");
        }
    }

    @Override
    public void onTgcSuccess(TgcLoginResponse tgcLoginResponse) {
        // A null response or null data returns silently without notifying anyone. If a timeout is
        // still pending, it later reports the error.
        if (tgcLoginResponse == null || tgcLoginResponse.getData() == null) {
            return;
        }

        LoginInfo.getInstance().setTgc(tgcLoginResponse.getData().getTgc());
        // The returned tgc is stored even when the ssoid is empty. Only a non-empty ssoid counts
        // as success; otherwise an error is reported.
        if (!TextUtils.isEmpty(tgcLoginResponse.getData().getSsoid())) {
            for (LoginCallback callback : AuthCallbackRegistry.instance.getCallbacks()) {
                callback.onSuccess(tgcLoginResponse.getData().getSsoid(), tgcLoginResponse.getData().getFirstLoginType());
            }
            AuthCallbackRegistry.instance.setEnabled(false);
            AuthCallbackRegistry.instance.clearCallbacks();
            scheduleFinish();
        } else {
            showTgcError(-1, "登录信息为空");
        }
    }

    @Override
    public void showTgcError(int errorCode, String errorMsg) {
        // Every registered callback gets the same code with a fixed prefix on the message.
        // Clearing the registry afterwards means a second error or a late timeout reaches nobody.
        for (LoginCallback callback : AuthCallbackRegistry.instance.getCallbacks()) {
            callback.onError(errorCode, "授权失败:" + errorMsg);
        }

        AuthCallbackRegistry.instance.setEnabled(false);
        AuthCallbackRegistry.instance.clearCallbacks();
        scheduleFinish();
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

    /**
     * Finishes 500 ms later on an RxJava timer thread with no scheduler given, then applies the
     * same fade transition used on entry.
     */
    private void scheduleFinish() {
        io.reactivex.Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            public void accept(Long aLong) throws Exception {
                finish();
                overridePendingTransition(AppResources.Anim.open_alpha_dialog, AppResources.Anim.close_alpha_dialog);
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing message 0 stops a pending timeout from running showTgcError after the screen
        // has gone.
        AuthCallbackRegistry.instance.setEnabled(false);
        timeoutHandler.removeMessages(0);
        super.onDestroy();
    }
}
