/*
 * Runs an authorisation round trip for a client id. onCreate launches the SSO login screen for a
 * result and enables the pending callback registry. When the login returns, the TGC stored in
 * LoginInfo is exchanged for an ssoid through TgcLoginPresenter. Every registered LoginCallback
 * then gets the outcome: success with the ssoid and first login type, or an error whose message
 * carries the "授权失败:" prefix. Both outcomes disable and clear the registry, then close the screen
 * after a short delay.
 */
package com.meituan.ssologin.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.PendingCallbackRegistry;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.callback.LoginCallback;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.LoginInfo;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.presenter.TgcLoginPresenter;
import com.meituan.ssologin.util.AesCipher;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.view.login.TgcView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AuthLoginActivity extends BaseActivity implements TgcView {

    private View loadingView;
    private TgcLoginPresenter tgcHelper;
    private AesCipher sessionHelper;
    private String clientId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.activity_authorization);
        overridePendingTransition(AppResources.Anim.open_alpha_dialog, AppResources.Anim.close_alpha_dialog);
        SsoUtils.log(this, "打开了授权页面");
        loadingView = findViewById(AppResources.Id.loading_content);
        clientId = getIntent().getStringExtra("key_client_id");
        sessionHelper = new AesCipher();
        tgcHelper = new TgcLoginPresenter(this);
        // Request code 1001 ties this launch to the handler in onActivityResult. Both text
        // arguments are passed as empty strings.
        SsoManager.instance.startLoginActivity(this, "", "", 1001);
        PendingCallbackRegistry.instance.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK alone is not enough: both the returned intent and the client id must
                // be present. The TGC is read from the LoginInfo singleton, not from the intent.
                if (data != null && clientId != null) {
                    tgcHelper.getSsoIdByTgc(this, clientId, LoginInfo.getInstance().getTgc());
                } else {
                    showTgcError(-1, "从大象授权遇到未知错误");
                }
            }else if(resultCode == RESULT_CANCELED) {
                showTgcError(-1, "您已取消授权");
            }else{
                showTgcError(-1, "授权失败");
            }
        }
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
    public void showTgcTip(String msg) {
    }

    @Override
    public void onTgcRequired(int statusCode, String msg, String uname, List<String> authList, String phone, String interCode, List<AuthFactor> factorList) {
    }

    @Override
    public void onTgcSuccess(TgcLoginResponse loginResponse) {
        // A missing response or data body is reported as an error.
        if (loginResponse == null || loginResponse.getData() == null) {
            showTgcError(-1, "登录信息为空");
            return;
        }
        // The TGC is stored before the ssoid is checked, so it is kept even when the ssoid turns
        // out empty.
        LoginInfo.getInstance().setTgc(loginResponse.getData().getTgc());
        if (!TextUtils.isEmpty(loginResponse.getData().getSsoid())) {
            // Every pending callback receives the ssoid and first login type. The registry is then
            // disabled and emptied, the same cleanup that showTgcError performs.
            for (LoginCallback callback : PendingCallbackRegistry.instance.getCallbacks()) {
                callback.onSuccess(loginResponse.getData().getSsoid(),loginResponse.getData().getFirstLoginType());
            }
            PendingCallbackRegistry.instance.setEnabled(false);
            PendingCallbackRegistry.instance.clearCallbacks();
            finishDelayed();
        } else {
            showTgcError(-1, "登录信息为空");
        }
    }

    @Override
    public void showTgcError(int statusCode, String msg) {
        // Each pending callback receives the status code and the prefixed message. For example, a
        // cancelled login yields -1 and "授权失败:您已取消授权".
        for (LoginCallback callback : PendingCallbackRegistry.instance.getCallbacks()) {
            callback.onError(statusCode, "授权失败:" + msg);
        }
        PendingCallbackRegistry.instance.setEnabled(false);
        PendingCallbackRegistry.instance.clearCallbacks();
        finishDelayed();
    }

    /**
     * Waits 500 ms on an RxJava timer, then finishes with the same fade animations used when
     * opening. A timer error is only printed, and then finish is not called.
     */
    private void finishDelayed() {
        io.reactivex.Observable.timer(500L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                finish();
                overridePendingTransition(AppResources.Anim.open_alpha_dialog, AppResources.Anim.close_alpha_dialog);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }
}
