/*
 * Runs the first step of a multi-factor login. startAuth stores the caller's phone, code and
 * account, rewrites the server's factor codes to local names, and dispatches on the first factor:
 * an SMS phone check, the password screen, or a face or trusted-device verification. The presenter
 * is built with this object as its LoginView, so its results come back through the callbacks
 * below. showMessage opens the YodaConfirm verifier and routes its response back into the
 * presenter for face or device verification. hideLoading shows an image captcha and retries the
 * phone check on confirm, which relies on startAuth having already stored the phone, code and
 * account.
 */
package com.meituan.ssologin.view.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.YodaRequestBuilder;
import com.meituan.ssologin.TgcCallbackRegistry;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.AuthListPresenter;
import com.meituan.ssologin.util.DialogHelper;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.version.Version;
import com.meituan.ssologin.view.fragment.ImgAuthCodeFragment;
import com.meituan.ssologin.view.login.LoginView;

import java.util.List;

import org.json.JSONObject;

/**
 * A LoginView with no screen of its own: it launches activities and dialogs from the host
 * FragmentActivity. When the host is a JTLoginActivity, login responses are handed to that host
 * instead.
 */
public class AuthFirstController implements LoginView {
    private AuthListPresenter presenter;
    private FragmentActivity activity;
    /**
     * Set by startAuth and reused by later callbacks: the captcha retry, the SMS screen extras,
     * and the account appended to the verifier's jump URLs.
     */
    private String account;
    private String misCode;
    private String phone;
    private List<AuthFactor> authFactors;

    public AuthFirstController(FragmentActivity activity) {
        this.activity = activity;
        // One presenter per controller, holding this controller as its view.
        presenter = new AuthListPresenter(this);
    }

    /**
     * Does nothing when the list is null or empty. Only the first factor decides the route,
     * compared case-insensitively after normalisation. For example, a server list of AccountPwd
     * then SmsCode becomes pwd then smsCode and opens the password screen. A first factor matching
     * none of the four codes starts nothing.
     */
    public void startAuth(String phone,String misCode,String account,List<AuthFactor> authFactors){
        this.phone = phone;
        this.misCode = misCode;
        this.account = account;
        this.authFactors = authFactors;
        if(authFactors != null && authFactors.size() > 0){

            // Rewrites the caller's AuthFactor objects in place, so the caller's list also holds
            // the local codes afterwards.
            normalizeFactorCodes(authFactors);

            AuthFactor first = authFactors.get(0);
            if(first.getCode().equalsIgnoreCase("smsCode")){
                // The phone check sends phone and misCode joined by a dash; for example, 86 and
                // 1380000 give 86-1380000.
                presenter.checkPhoneAndMis(this.phone + "-" + misCode, this.account, SsoUtils.getSsoContext(activity),null);
            }else if(first.getCode().equalsIgnoreCase("pwd")){
                JTLoginActivity.startFromPwdAuth(activity,2,this.account,misCode);
            }else if(first.getCode().equalsIgnoreCase("TrustedDevice")){
                // Type 2 means trusted device. It matches the else branch of the type check in
                // showMessage's response handler.
                presenter.getYodaCode(this.account, SsoUtils.getSsoContext(activity), 2);
            }else if(first.getCode().equalsIgnoreCase("face")){
                // Type 1 means face, the value showMessage's response handler sends to verifyFace.
                presenter.getYodaCode(this.account, SsoUtils.getSsoContext(activity), 1);
            }
        }
    }

    /**
     * 将认证方式编码统一为本地使用的编码：
     * AccountPwd -> pwd、FaceRecognition -> face、SmsCode -> smsCode
     */
    private void normalizeFactorCodes(List<AuthFactor> authFactors) {
        // These comparisons are exact and case-sensitive, unlike the case-insensitive dispatch in
        // startAuth. Codes outside the three names pass through unchanged; for example,
        // TrustedDevice is left as is.
        for(AuthFactor factor : authFactors){
            if("AccountPwd".equals(factor.getCode())){
                factor.setCode("pwd");
            }
            if("FaceRecognition".equals(factor.getCode())){
                factor.setCode("face");
            }
            if("SmsCode".equals(factor.getCode())){
                factor.setCode("smsCode");
            }
        }
    }

    /**
     * A JTLoginActivity host gets the whole response with an empty second argument. Any other host
     * gets a JSON summary of the session fields and is routed by the TgcCallbackRegistry flag
     * first, then by Version 1 or 2. With the flag off and any other version, nothing is launched.
     * Any exception, such as getData() returning null, is only printed.
     */
    @Override
    public void onLoginSuccess(LoginResponse response) {
        SsoUtils.showToast(this, "yoda人脸登录成功");
        // share logic in JT
        if(activity instanceof JTLoginActivity){
            ((JTLoginActivity)activity)
                    .onMfaSuccessWithToken(response, "");
        }else{
            try{
                onFinish();
                JSONObject result = new JSONObject();
                result.put("ssoid", response.getData().getSsoid());
                result.put("tgc", response.getData().getTgc());
                result.put("tgcCookieExpireTime", response.getData().getTgcCookieExpireTime());
                result.put("tgcCookieName", response.getData().getTgcCookieName());
                result.put("account", response.getData().getAccount());
                result.put("firstLoginType",  response.getData().getFirstLoginType());
                result.put("ssoIdExpireTime", response.getData().getSsoIdExpireTime());
                // The registry flag takes precedence over the version check, so the renewal screen
                // wins whenever it is enabled.
                if(TgcCallbackRegistry.instance.getEnabled()){
                    RenewalSsoActivity.start(activity, result.toString());
                } else if(1 == Version.getVersion()){
                    JTLoginActivity.startOtherLoginSuccess(activity,result.toString());
                }else if(2 == Version.getVersion()){
                    VerifyAccountAndPhoneActivity.launchAfterOtherLogin(activity,result.toString());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showNotice(String url) {
        onFinish();
        CommonWebViewActivity.startWithBaseUrl(activity,url);
    }

    /**
     * For a JTLoginActivity host this does the same as onLoginSuccess. Other hosts get a shorter
     * JSON (ssoid, tgc, the two cookie fields and account, with no firstLoginType or
     * ssoIdExpireTime) and open DeviceTrustSuccessActivity.
     */
    @Override
    public void onLoginFailed(LoginResponse response) {
        SsoUtils.logMessage("AuthFirstController","设备认证登录成功");
        // share logic in JT
        if(activity instanceof JTLoginActivity){
            ((JTLoginActivity)activity)
                    .onMfaSuccessWithToken(response, "");
        }else{
            try{
                onFinish();
                JSONObject result = new JSONObject();
                result.put("ssoid", response.getData().getSsoid());
                result.put("tgc", response.getData().getTgc());
                result.put("tgcCookieExpireTime", response.getData().getTgcCookieExpireTime());
                result.put("tgcCookieName", response.getData().getTgcCookieName());
                result.put("account", response.getData().getAccount());
                DeviceTrustSuccessActivity.start(activity,result.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts SmsCaptchaCodeActivity carrying the values stored by startAuth, with KEY_FROM set to
     * 2.
     */
    @Override
    public void showLoading() {
        onFinish();
        SsoUtils.logMessage("AuthFirstController","检查手机号和mis是否匹配成功");
        Intent intent = new Intent(activity, SmsCaptchaCodeActivity.class);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_PHONE_NUMBER, misCode);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_COUNTRY_CODE, phone);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_ACCOUNT, account);
        intent.putExtra(SmsCaptchaCodeActivity.KEY_FROM,2);
        activity.startActivity(intent);
    }

    /**
     * Reports the failed phone check to the user as a short toast with the server's message.
     */
    @Override
    public void showLoginError(String msg) {
        onFinish();
        SsoUtils.logMessage("AuthFirstController","checkedPhoneAndMisFailed 检查手机号和mis是否匹配失败"+msg);
        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds the image captcha as a fragment with no container view, for the stored account.
     * Confirming repeats startAuth's phone check with the same arguments; cancelling does nothing.
     * commitAllowingStateLoss lets the add go through even after the host has saved its state.
     */
    @Override
    public void hideLoading() {
        onFinish();
        SsoUtils.logMessage("AuthFirstController","检查手机号和mis是否匹配 需要图形验证码");
        ImgAuthCodeFragment fragment = ImgAuthCodeFragment.newInstanceForAccount(account);
        fragment.setCallback(new DialogHelper.CaptchaCallback() {
            @Override
            public void onConfirm() {
                presenter.checkPhoneAndMis(phone + "-" + misCode, account, SsoUtils.getSsoContext(activity),null);
            }

            @Override
            public void onCancel() {
            }
        });

        activity.getFragmentManager().beginTransaction()
                .add(fragment, "ImgAuthCodeFragment")
                .commitAllowingStateLoss();
    }

    /**
     * message is handed to startConfirm as the verification request. type is captured for the
     * response handler: 1 sends the codes to verifyFace, and any other value sends them to
     * deviceVerifyFace.
     */
    @Override
    public void showMessage(String message, final  int type) {
        onFinish();
        YodaConfirm yodaConfirm;
        try {
            JSONObject errorUiInfo = new JSONObject();
            // This inner try lets the verifier still start with whatever config was built if one
            // of the put calls fails.
            try {
                errorUiInfo.put("faceFaqShowFaqEntry", true);
                errorUiInfo.put("faceFaqActionTitle", "人脸认证遇到问题");
                errorUiInfo.put("faceFaqActionTitleColor", "#FE8C00");
                String url = "ssologin://www.company.example/jiaotu/commonweb?openinapp=1&type=assist&account=";
                // The cancel and error actions both jump to the same assist page, with the stored
                // account appended as its last query value.
                errorUiInfo.put("cancelActionJumpURL", url + account);
                errorUiInfo.put("errorActionJumpURL", url + account);
                errorUiInfo.put("errorActionTitle", "无法识别");
                errorUiInfo.put("cancelActionTitle", "无法识别");
            } catch (Exception e) {
                e.printStackTrace();
            }
            yodaConfirm = YodaConfirm.getInstance(activity, new YodaResponseListener() {
                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                            if(type==1){
                                //刷脸
                                presenter.verifyFace(account, requestCode, responseCode,SsoUtils.getSsoContext(activity));
                            }else{
                                //设备认证
                                presenter.deviceVerifyFace(account, requestCode, responseCode,SsoUtils.getSsoContext(activity));
                            }
                    SsoUtils.logMessage("AuthFirstController", "onYodaResponse:" +
                            requestCode + "-" + responseCode+"&type="+type);
                }

                @Override
                public void onCancel(String requestCode) {
                    SsoUtils.logMessage("AuthFirstController", "onCancel:" + requestCode);
                }

                @Override
                public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                    SsoUtils.logMessage("AuthFirstController", "onError:" + requestCode+"---"+ error.message);
                }
            });
            yodaConfirm
                    .registerBusinessUIConfig(YodaRequestBuilder.create().setUiConfig(errorUiInfo).setTitle("登录认证"))
                    .startConfirm(message);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showAccountError(String url) {
        onFinish();
        CommonWebViewActivity.startForResult101(activity,url);
    }

    @Override
    public void showError(int code, String msg) {
        onFinish();
        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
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
}
