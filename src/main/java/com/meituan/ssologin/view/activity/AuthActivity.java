/*
 * Shows a single authentication step for an account and runs it when the action button is pressed.
 * Callers launch it through start, which packs the account name, phone, country code, auth code
 * list and factor list into extras that onCreate reads back. A lone "factorList" entry forwards
 * everything to AuthListActivity instead. An AuthListPresenter checks the phone against the
 * account, and results come back through the LoginView callbacks, of which only showError,
 * showLoading, showLoginError and hideLoading act: they show a toast, open the SMS code screen, or
 * show an image captcha that retries the same check.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.AuthListPresenter;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.view.fragment.ImgAuthCodeFragment;
import com.meituan.ssologin.view.login.LoginView;

import java.util.ArrayList;

public class AuthActivity extends BaseActivity implements LoginView, View.OnClickListener {
    private DialogHelper feedbackHelper;
    /**
     * Auth method codes from the caller. onClick acts only when the list has exactly one entry,
     * and it compares that entry case-sensitively against "smsCode", "pwd" and "face".
     */
    private ArrayList<String> authList;
    private ArrayList<AuthFactor> factorList;
    private String uname;
    private String phone;
    private String interCode;
    private AuthListPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.activity_auth);
        presenter = new AuthListPresenter(this);
        phone = getIntent().getStringExtra("intent_key_phone");
        interCode = getIntent().getStringExtra("intent_key_inter_code");
        uname = getIntent().getStringExtra("intent_key_uname");
        authList = getIntent().getStringArrayListExtra("intent_key_auth_list");
        factorList = (ArrayList<AuthFactor>) getIntent().getSerializableExtra("intent_key_factor_list");
        // An absent extra becomes an empty list, so factorList is never null after this point and
        // normalizeFactorCodes and the forward to AuthListActivity never receive null.
        if (factorList == null) {
            factorList = new ArrayList<>();
        }

        if (authList != null && authList.size() > 0) {
            // Codes are rewritten in place before the forward below, so AuthListActivity receives
            // short codes such as "pwd" that its click handler compares against.
            normalizeFactorCodes(factorList);
            if (authList.size() == 1 && "factorList".equals(authList.get(0))) {
                AuthListActivity.start(this, uname, factorList, phone, interCode);
                finish();
            }
        }
        feedbackHelper = new DialogHelper(this);
        findViewById(AppResources.Id.mActionBtn).setOnClickListener(this);
        findViewById(AppResources.Id.mFeedBackBtn).setOnClickListener(this);
        findViewById(AppResources.Id.mBackBtn).setOnClickListener(this);
        // The feedback button is hidden only when a client config exists and reports no extra
        // entries. With no config at all it stays visible.
        if (SsoManager.instance.getClientConfig() != null && !SsoManager.instance.getClientConfig().hasExtraEntries()) {
            findViewById(AppResources.Id.mFeedBackBtn).setVisibility(View.GONE);
        }
    }

    /**
     * The extra keys must match the ones onCreate reads. list goes under the auth list key and
     * factorList under the factor list key.
     */
    public static void start(Activity activity, String uname, ArrayList<String> list, String phone, String interCode, ArrayList<AuthFactor> factorList) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra("intent_key_uname", uname);
        intent.putExtra("intent_key_auth_list", list);
        intent.putExtra("intent_key_phone", phone);
        intent.putExtra("intent_key_inter_code", interCode);
        intent.putExtra("intent_key_factor_list", factorList);
        activity.startActivity(intent);
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void showError(int resId, String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String requestCode, int type) {

    }

    @Override
    public void onCancel3() {

    }

    @Override
    public void onLoginFailed(LoginResponse loginResponse) {

    }

    @Override
    public void showAccountError(String msg) {

    }

    @Override
    public void showNotice(String url) {

    }

    /**
     * Opens the SMS captcha screen for this phone, country code and account, tagging the launch
     * with KEY_FROM 2. This activity stays on the back stack underneath.
     */
    @Override
    public void showLoading() {
        SsoUtils.log(this, "检查手机号和mis是否匹配成功");
        Intent intent = new Intent(this, SmsCaptchaCodeActivity.class);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_PHONE_NUMBER, phone);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_COUNTRY_CODE, interCode);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_ACCOUNT, uname);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_FROM, 2);
        startActivity(intent);
    }

    @Override
    public void showLoginError(String msg) {
        SsoUtils.log(this, "checkedPhoneAndMisFailed 检查手机号和mis是否匹配失败"+msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading() {
        SsoUtils.log(this,"检查手机号和mis是否匹配 需要图形验证码");
        // Confirming the image captcha repeats checkPhoneAndMis with the same arguments onClick
        // uses. Cancelling does nothing.
        ImgAuthCodeFragment dialogFragment = ImgAuthCodeFragment.newInstanceForAccount(uname);
        dialogFragment.setCallback(new DialogHelper.CaptchaCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                presenter.checkPhoneAndMis(interCode+"-"+phone, uname, SsoUtils.getDeviceInfo(AuthActivity.this),null);
            }
        });
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, where a plain commit would throw IllegalStateException.
        getFragmentManager().beginTransaction().add(dialogFragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    /**
     * Maps long factor codes to short ones: "AccountPwd" becomes "pwd", "FaceRecognition" becomes
     * "face" and "SmsCode" becomes "smsCode", while other codes stay unchanged. Each check reads
     * the code left by the previous one, but no short code equals a later long code, so at most
     * one rewrite applies per factor.
     */
    private void normalizeFactorCodes(ArrayList<AuthFactor> list) {
        for (AuthFactor factor : list) {
            if ("AccountPwd".equals(factor.getCode())) {
                factor.setCode("pwd");
            }
            if ("FaceRecognition".equals(factor.getCode())) {
                factor.setCode("face");
            }
            if ("SmsCode".equals(factor.getCode())) {
                factor.setCode("smsCode");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.Id.mFeedBackBtn) {
            SsoUtils.showFeedbackDialog(this, feedbackHelper);
        } else if (id == AppResources.Id.mActionBtn) {
            // Acts only when exactly one auth code is present. A null, empty or longer list makes
            // the button do nothing.
            if (authList != null && authList.size() > 0 && authList.size() == 1) {
                // The phone is sent as country code, a hyphen, then the number. For example,
                // interCode "86" and phone "12345" give "86-12345".
                if ("smsCode".equals(authList.get(0))) {
                    presenter.checkPhoneAndMis(interCode+"-"+phone, uname, SsoUtils.getDeviceInfo(AuthActivity.this),null);  //验证手机号 和 匹配Mis用户
                } else if ("pwd".equals(authList.get(0))) {
                    JTLoginActivity.startFromPwdAuth(this, 2, uname, phone);
                } else if ("face".equals(authList.get(0))) {
                    // 人脸认证在此不处理
                }
            }
        }else if (id == AppResources.Id.mBackBtn){
            finish();
        }
    }
}
