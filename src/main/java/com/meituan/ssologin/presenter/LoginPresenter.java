/*
 * Runs the login flows for an MfaView: third-party auth-code login, account-channel lookup,
 * degrade-switch query and password login. resolveChannel starts a chain: the channel lookup
 * either hands off to another channel through view.checkCredentials or calls fetchEncryptionKey.
 * fetchEncryptionKey encrypts or hashes the password according to the returned mode and then calls
 * loginWithMfaPassword. All login replies end in handleLoginResult, which maps the code and data
 * type onto view calls and then calls view.onFinish unless more authentication is required. Each
 * request reports a page-view statistic with its code, or 3 on failure, and registers its
 * subscription with the inherited disposables collection.
 */
package com.meituan.ssologin.presenter;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.impl.LoginService;
import com.meituan.ssologin.impl.PasswordLoginService;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.response.AccountChannelResponseVO;
import com.meituan.ssologin.entity.response.DegradedResponse;
import com.meituan.ssologin.entity.response.EncryptionKeyResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.network.RequestTransformers;
import com.meituan.ssologin.network.ResponseObserver;
import com.meituan.ssologin.util.CryptoUtils;
import com.meituan.ssologin.util.Md5Util;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.view.login.MfaView;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class LoginPresenter extends BasePresenter{
    private MfaView view;

    /**
     * Handles the channel, encryption-key, degrade-switch, third-party and MFA password calls.
     */
    private LoginService loginRepository;

    /**
     * Used only by loginWithPassword.
     */
    private PasswordLoginService passwordLoginRepository;

    public LoginPresenter(MfaView view){
        this.view = view;

        loginRepository = new LoginService();
        passwordLoginRepository = new PasswordLoginService();
    }

    /**
     * 登录时三方统一登录
     * @param authCode
     * @param context
     */
    public void loginWithThirdParty(String authCode, RiskRuleLoginContext context){
        // The same path string is given to handleLoginResult and to showFactorError as the
        // identifier of this endpoint.
        final String url = "native/third/auth/login";
        final long startTime = SystemClock.uptimeMillis();
        // The client id comes from SsoManager's client config and travels in the same request as
        // the auth code and the risk context.
        loginRepository.loginAccountChannel(new AccountChannelLoginRequest(authCode, SsoManager.instance.getClientConfig().getClientId(), context))
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<LoginResponse>() {
                    @Override
                    public void handleSuccess(LoginResponse loginResponse) {
                        StatReporter.reportPv("sso_login_auth_third", loginResponse.getCode(), startTime);
                        handleLoginResult(loginResponse, url);
                    }

                    @Override
                    public void handleError(String msg) {
                        StatReporter.reportPv("sso_login_auth_third", 3, startTime);
                        view.showFactorError(-1, msg, url);
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * Performs the same channel lookup as resolveChannel but has no fallback. If the account uses
     * sso or the reply fails any check, no view method is called, and a failed request is only
     * recorded as a statistic.
     */
    public void fetchCurrentChannel(String userName, RiskRuleLoginContext context){
        final long startTime = SystemClock.uptimeMillis();
        loginRepository.requestAccountChannel(userName, "","", context)
                .compose(RequestTransformers.transformer())
                .subscribe(new ResponseObserver<AccountChannelResponseVO>() {
                    @Override
                    public void handleSuccess(AccountChannelResponseVO accountChannelResponseVO) {
                        StatReporter.reportPv("sso_get_current_channel", accountChannelResponseVO.getCode(), startTime);
                        // Hands off to another channel only when all four checks hold: code 200,
                        // data present, channel not "sso", and a non-empty url. Example: channel
                        // "sso" with any url fails the third check and does nothing here.
                        if (accountChannelResponseVO.getCode() == 200 && accountChannelResponseVO.getData() != null && !"sso".equals(accountChannelResponseVO.getData().getLoginChannel())
                                && !TextUtils.isEmpty(accountChannelResponseVO.getData().getUrl())) {
                            view.checkCredentials(accountChannelResponseVO.getData().getLoginChannel(), accountChannelResponseVO.getData().getUrl(), accountChannelResponseVO.getData().getForgetPasswordChannel(), accountChannelResponseVO.getData().getPassport());
                        }
                    }

                    @Override
                    public void handleError(String msg) {
                        StatReporter.reportPv("sso_get_current_channel", 3, startTime);
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });

    }


    /**
     * 登录时获取当前渠道
     * @param userName
     * @param password
     * @param context 风控相关参数
     */
    public void resolveChannel(final String userName, final String password, RiskRuleLoginContext context){
        final long startTime = SystemClock.uptimeMillis();

        loginRepository.requestAccountChannel(userName, "","", context)
                .compose(RequestTransformers.transformer())
                .subscribe(new ResponseObserver<AccountChannelResponseVO>() {
                    @Override
                    public void handleSuccess(AccountChannelResponseVO accountChannelResponseVO) {
                        StatReporter.reportPv("sso_get_current_channel", accountChannelResponseVO.getCode(), startTime);
                        // Any reply that fails one of these four checks, including a non-200 code,
                        // continues on the built-in password path through fetchEncryptionKey.
                        if (accountChannelResponseVO.getCode() == 200 && accountChannelResponseVO.getData() != null && !"sso".equals(accountChannelResponseVO.getData().getLoginChannel())
                                && !TextUtils.isEmpty(accountChannelResponseVO.getData().getUrl())) {
                            view.checkCredentials(accountChannelResponseVO.getData().getLoginChannel(), accountChannelResponseVO.getData().getUrl(), accountChannelResponseVO.getData().getForgetPasswordChannel(), accountChannelResponseVO.getData().getPassport());
                        } else {
                            fetchEncryptionKey(userName, password, context);
                        }
                    }

                    @Override
                    public void handleError(String msg) {
                        StatReporter.reportPv("sso_get_current_channel", 3, startTime);
                        // The error is labelled with the channel endpoint path even though no
                        // login has been attempted yet.
                        view.showFactorError(-1, msg, "native/third/auth/channel");
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * 登录时获取降级开关
     */
    public void fetchDegradeSwitch(){
        final long startTime = SystemClock.uptimeMillis();
        loginRepository.getDegradedStatus()
                .compose(RequestTransformers.transformer())
                .subscribe(new ResponseObserver<DegradedResponse>() {
                    @Override
                    public void handleSuccess(DegradedResponse degradedResponse) {
                        StatReporter.reportPv("sso_degrade_switch_h5", degradedResponse.getCode(), startTime);
                        // Any exception thrown inside this block, for example from missing data,
                        // is reported as a second page view with the value 2 and is otherwise
                        // swallowed.
                        try {
                            if (degradedResponse.getCode() == 200) {
                                // Switch 1 asks the view to prompt with the two login urls, and
                                // switch 2 only hides the loading state. Any other switch value,
                                // or any non-200 code, leaves the view unchanged.
                                if (degradedResponse.getData().getSwitch() == 1) {
                                    view.showPrompt(degradedResponse.getData().getLoginUrl(), degradedResponse.getData().getSecondLoginUrl());
                                } else if (degradedResponse.getData().getSwitch() == 2) {
                                    view.hideLoading();
                                }
                            }
                        } catch (Exception e) {
                            StatReporter.reportPv("sso_degrade_switch_h5", 2, startTime);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void handleError(String msg) {
                        StatReporter.reportPv("sso_degrade_switch_h5", 3, startTime);
                        // A failed request is only logged and reported; the view is not told about
                        // it.
                        Log.d("LoginPresenter", msg);
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * 密码登录
     * @param userName
     * @param password
     */
    public void loginWithPassword(final String userName, final String password, RiskRuleLoginContext riskRuleLoginContext){
        final long startTime = SystemClock.uptimeMillis();

        // Uses the separate password service and the view-aware transformer, whereas
        // loginWithMfaPassword uses loginRepository and the plain transformer.
        passwordLoginRepository.loginByPassword(userName, password, riskRuleLoginContext)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<LoginResponse>() {
                    @Override
                    public void handleSuccess(LoginResponse loginResponse) {
                        StatReporter.reportPv("sso_login_auth_pwd", loginResponse.getCode(), startTime);
                        handleLoginResult(loginResponse, "native/login/auth/pwd");
                    }

                    @Override
                    public void handleError(String msg) {
                        StatReporter.reportPv("sso_login_auth_pwd", 3, startTime);
                        view.showFactorError(-1, msg, "native/login/auth/pwd");
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * 获取密码加密秘钥
     * @param userName
     * @param password
     */
    public void fetchEncryptionKey(final String userName, final String password, RiskRuleLoginContext context){
        final long startTime = SystemClock.uptimeMillis();
        loginRepository.getEncryptionKey(userName, context)
                .compose(RequestTransformers.transformer())
                .subscribe(new ResponseObserver<EncryptionKeyResponse>() {
                    @Override
                    public void handleSuccess(EncryptionKeyResponse encryptionKeyResponse) {
                        // Logs only the response message, and does so before the code is checked.
                        SsoUtils.log("LoginPresenter", "EncryptionKeyResponse=" + encryptionKeyResponse.getMsg());
                        StatReporter.reportPv("sso_get_encryption_key", encryptionKeyResponse.getCode(), startTime);
                        // A non-200 reply skips encryption and shows the server's code and
                        // message.
                        if (encryptionKeyResponse.getCode() == 200) {
                            try {
                                // Encryption runs only when a key is returned. Mode 1 encrypts the
                                // raw password with the returned secret. Mode 2 takes the MD5 of
                                // the password's bytes in the platform default charset,
                                // hex-encodes it, then encrypts that hex string. In both modes the
                                // key is sent along with the result.
                                if (!TextUtils.isEmpty(encryptionKeyResponse.getData().getEncryptionKey())) {
                                    if (encryptionKeyResponse.getData().getPasswordMode() == 1) {
                                        loginWithMfaPassword(userName, CryptoUtils.encrypt(password, encryptionKeyResponse.getData().getEncryptionSecret()), encryptionKeyResponse.getData().getEncryptionKey(), context);
                                        return;
                                    } else if (encryptionKeyResponse.getData().getPasswordMode() == 2) {
                                        loginWithMfaPassword(userName, CryptoUtils.encrypt(SsoUtils.toHex(Md5Util.md5(password.getBytes())), encryptionKeyResponse.getData().getEncryptionSecret()), encryptionKeyResponse.getData().getEncryptionKey(), context);
                                        return;
                                    }
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                // Any exception from hashing or encrypting stops the login here
                                // with a generic error, and the return keeps execution from
                                // reaching the plain-password call below.
                                view.showFactorError(-1, "登录失败，请重试", "login/getEncryptionKey");
                                return;
                            }
                            // Reached when the key is empty or the mode is neither 1 nor 2: the
                            // password is sent as given, with an empty key.
                            loginWithMfaPassword(userName, password, "", context);
                        } else {
                            view.showFactorError(encryptionKeyResponse.getCode(), encryptionKeyResponse.getMsg(), "login/getEncryptionKey");
                        }
                    }

                    @Override
                    public void handleError(String msg) {
                        StatReporter.reportPv("sso_get_encryption_key", 3, startTime);
                        view.showFactorError(-1, msg, "login/getEncryptionKey");
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });

    }

    /**
     * mfa多因子场景密码登录
     * @param userName
     * @param password
     * @param encryptionKey
     */
    public void loginWithMfaPassword(final String userName, final String password, String encryptionKey, RiskRuleLoginContext riskRuleLoginContext){
        final long startTime = SystemClock.uptimeMillis();
        // When called from fetchEncryptionKey, password is already encrypted, hashed and then
        // encrypted, or left plain, and encryptionKey may be empty.
        loginRepository.loginWithPassword(userName, password, encryptionKey, riskRuleLoginContext)
                .compose(RequestTransformers.transformer())
                .subscribe(new ResponseObserver<LoginResponse>() {
                    @Override
                    public void handleSuccess(LoginResponse loginResponse) {
                        StatReporter.reportPv("sso_login_pwd", loginResponse.getCode(), startTime);
                        // The path passed here distinguishes this login from the direct password
                        // login and the third-party login in handleLoginResult and in the error
                        // reports.
                        handleLoginResult(loginResponse, "native/mfa/login/pwd");
                    }

                    @Override
                    public void handleError(String msg) {
                        StatReporter.reportPv("sso_login_pwd", 3, startTime);
                        view.showFactorError(-1, msg, "native/mfa/login/pwd");
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * 处理登录结果
     * @param response
     * @param url
     */
    private void handleLoginResult(LoginResponse response, String url){
        // The code is branched on first; only code 200 looks further, at the data type.
        int code = response.getCode();
        LoginResponse.Data result = response.getData();
        String message = response.getMsg();
        // Declared without a value. Every branch of the switch assigns it, and the compiler checks
        // this before it is read after the switch.
        boolean shouldFinish;

        SsoUtils.log(this, "handlerResult code=" + response.getCode() + "&msg=" + response.getMsg());
        switch (code){
            case 200:
                // Type auth needs further factors and keeps the flow open. Types lock and pass,
                // and any unknown type, finish the flow.
                if ("auth".equals(result.getType())){
                    //普通登录，MFA登录
                    List<String> wayList = result.getAuthWay();
                    String mobile = result.getMobile();
                    String inter_code = result.getInterCode();
                    // A null mobile number or international code becomes an empty string, so
                    // onMfaRequired always receives non-null strings.
                    if (mobile == null){
                        mobile = "";
                    }
                    if (inter_code == null) {
                        inter_code = "";
                    }
                    view.onMfaRequired(code, message, wayList, mobile, inter_code, result.getFactorList());
                    // This is the only place shouldFinish is set to false, so an auth response is
                    // the one outcome that does not call onFinish.
                    shouldFinish = false;
                }else if ("lock".equals(result.getType())){
                    //密码连错锁定
                    view.showWarning(message);
                    shouldFinish = true;
                }else if ("pass".equals(result.getType())){
                    //登录成功
                    view.onMfaSuccessWithToken(response, url);
                    shouldFinish = true;
                }else{
                    shouldFinish = true;
                }
                break;
            // Codes 20020 and 20024 both show the loading state and then finish.
            case 20020:
            case 20024:
                view.showLoading();
                shouldFinish = true;
                break;
            // Codes 20003 and 20022 pass only the response to onMfaSuccess, unlike type pass,
            // which also passes the url.
            case 20003:
            case 20022:
                //mfa认证成功
                view.onMfaSuccess(response);
                shouldFinish = true;
                break;
            case 20027:
                view.showError(code, response.getData().getMessage());
                shouldFinish = true;
                break;
            case 200242:
                // A null check url is replaced with an empty string before it reaches the view.
                view.showMfaMessage(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                shouldFinish = true;
                break;
            case 20032:
                // A null apply url is replaced with an empty string; the message comes from the
                // data payload, not from the top-level msg.
                view.showVerifyError(code, response.getData().getMessage(), response.getData().getApplyUrl() == null ? "" : response.getData().getApplyUrl());
                shouldFinish = true;
                break;
            case 20025:
                shouldFinish = true;
                view.showHint(message);
                break;
            case 20026:
                view.showWarning(message);
                shouldFinish = true;
                break;
            case 20034:
                //显示图形验证码
                shouldFinish = true;
                view.onCancel3();
                break;
            // Any code not listed above shows a factor error tagged with the endpoint path that
            // produced it.
            default:
                shouldFinish = true;
                view.showFactorError(code, message, url);
                break;
        }
        // For every finishing branch, onFinish is the last view call and follows that branch's own
        // view call.
        if (shouldFinish){
            view.onFinish();
        }
    }
}
