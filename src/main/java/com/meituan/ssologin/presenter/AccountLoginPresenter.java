/*
 * Drives an account-selection login screen: each public method builds a request object, sends it
 * through one of two service objects, and routes the result back to the AccountSelectView. All
 * three calls share one pipeline. The observable is composed with
 * RequestTransformers.transformerWithCallback(view), and its subscription is added to the
 * inherited disposables. A page-view stat is reported with the response code, or 3 on error, and
 * the start time taken just before sending. Success handlers branch on the numeric code in the
 * response, and error handlers pass the error string to the view.
 */
package com.meituan.ssologin.presenter;

import android.content.Context;
import android.os.SystemClock;

import com.meituan.ssologin.impl.LoginService;
import com.meituan.ssologin.impl.SelectAccountService;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.MobileAccountListReq;
import com.meituan.ssologin.entity.request.NativeSelectMobileAccountLoginReq;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.network.RequestTransformers;
import com.meituan.ssologin.network.ResponseObserver;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.view.login.AccountSelectView;

import io.reactivex.disposables.Disposable;

/**
 * 账号列表页面 presenter 类
 */
public class AccountLoginPresenter extends BasePresenter {

    /**
     * Target for every result; set once in the constructor and read from inside the observer
     * callbacks.
     */
    private AccountSelectView view;
    /**
     * Serves both the account list query and the login with a chosen account.
     */
    private SelectAccountService accountListApi;
    /**
     * Used only for the third-party channel login.
     */
    private LoginService loginApi;

    /**
     * Each presenter creates its own service instances rather than receiving them.
     */
    public AccountLoginPresenter(AccountSelectView view) {
        this.view = view;
        accountListApi = new SelectAccountService();
        loginApi = new LoginService();
    }

    /**
     * 进行第三方登录
     * @param code 授权码
     * @param riskRuleLoginContext 后风控参数
     */
    public void thirdPartyLogin(String code, RiskRuleLoginContext riskRuleLoginContext) {
        // The client id is read from the global SsoManager client config, so that config must
        // already be set when this is called.
        AccountChannelLoginRequest request = new AccountChannelLoginRequest(code, SsoManager.instance.getClientConfig().getClientId(), riskRuleLoginContext);
        // Uptime is used rather than wall-clock time, so the duration passed to reportPv is not
        // affected by clock changes.
        final long startTime = SystemClock.uptimeMillis();
        loginApi.loginAccountChannel(request)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<LoginResponse>() {
                    @Override
                    public void handleSuccess(LoginResponse response) {
                        StatReporter.reportPv("sso_login_auth_third", response.getCode(), startTime);
                        // Only code 200 counts as success; any other code shows the server message
                        // as a login hint.
                        if (response.getCode() == 200) {
                            view.onLoginSuccess(response);
                        } else {
                            view.showLoginHint(response.getMsg());
                        }
                    }

                    @Override
                    public void handleError(String error) {
                        // Transport failures are reported under the same key with code 3 in place
                        // of a server code.
                        StatReporter.reportPv("sso_login_auth_third", 3, startTime);
                        view.showLoginHint(error);
                    }

                    @Override
                    public void handleSubscribe(Disposable disposable) {
                        // Registered so this request can be disposed together with the presenter's
                        // other subscriptions.
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * 请求账号列表
     * @param mobile 手机号
     * @param mobileToken 手机号token
     * @param userToken SSO登录后台的token
     */
    public void loadAccountList(final Context context, String mobile, String mobileToken, String userToken) {
        // Unlike the two login requests, this one carries client parameters gathered from the
        // Context instead of the client id.
        MobileAccountListReq request = new MobileAccountListReq(mobile, mobileToken, userToken, SsoUtils.getClientParams(context));
        final long startTime = SystemClock.uptimeMillis();
        accountListApi.getMobileAccountList(request)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<SelectAccountListResponse>() {
                    @Override
                    public void handleSuccess(SelectAccountListResponse response) {
                        StatReporter.reportPv("sso_load_account_list", response.getCode(), startTime);
                        SsoUtils.log(this, "getSelectAccountList onResult code : " + response.getCode());
                        // Non-200 codes are only logged and reported, and the view gets no
                        // callback in that case.
                        if (response.getCode() == 200) {
                            view.showAccountList(response);
                        }
                    }

                    @Override
                    public void handleError(String error) {
                        StatReporter.reportPv("sso_load_account_list", 3, startTime);
                        SsoUtils.log(this, "getSelectAccountList onFailure error : " + error);
                        // A failed list request is shown as a token error rather than a login
                        // hint.
                        view.showTokenError(error);
                    }

                    @Override
                    public void handleSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * 选新账号直接登录
     * @param mobile 手机号
     * @param mobileToken 手机号token
     * @param userToken SSO登录后台token
     * @param selectedOpenId 选用的账号
     * @param riskRuleLoginContext 后风控参数
     */
    public void selectAccountLogin(String mobile, String mobileToken, String userToken, String selectedOpenId, RiskRuleLoginContext riskRuleLoginContext) {
        // Compared with the list request, this adds the selected open id, the client id and the
        // risk-control context.
        NativeSelectMobileAccountLoginReq request = new NativeSelectMobileAccountLoginReq(mobile, mobileToken, userToken, selectedOpenId, SsoManager.instance.getClientConfig().getClientId(), riskRuleLoginContext);
        final long startTime = SystemClock.uptimeMillis();
        accountListApi.loginSelectedMobileAccount(request)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<LoginResponse>() {
                    @Override
                    public void handleSuccess(LoginResponse loginResponse) {
                        SsoUtils.log(this, "selectAccountLogin onResult code : " + loginResponse.getCode());
                        StatReporter.reportPv("sso_login_select_account", loginResponse.getCode(), startTime);
                        // Within code 200, the data type decides the outcome. "pass" completes
                        // login, "auth" asks for further factors using the auth way and factor
                        // list, and "lock" shows the message as a warning. Any other type produces
                        // no view call.
                        if (loginResponse.getCode() == 200) {
                            if ("pass".equals(loginResponse.getData().getType())) {
                                view.onLoginSuccess(loginResponse);
                            } else if ("auth".equals(loginResponse.getData().getType())) {
                                view.onFactorsRequired(loginResponse.getData().getAuthWay(), loginResponse.getData().getFactorList());
                            } else if ("lock".equals(loginResponse.getData().getType())) {
                                view.showWarning(loginResponse.getMsg());
                            }
                        } else if (loginResponse.getCode() == 20020
                                || loginResponse.getCode() == 20024) {
                            // Codes 20020 and 20024 switch the view to its loading state instead
                            // of showing a message.
                            view.showLoading();
                        } else if (loginResponse.getCode() == 20025
                                || loginResponse.getCode() == 20026) {
                            // Codes 20025 and 20026 show the server message as a plain hint.
                            view.showHint(loginResponse.getMsg());
                        } else if (loginResponse.getCode() == 20022 || loginResponse.getCode() == 20003) {
                            // Codes 20022 and 20003 are routed to the selection error display.
                            view.showSelectError(loginResponse.getMsg());
                        } else if(loginResponse.getCode() == 20034) {
                            // Code 20034 only hides loading and shows nothing.
                            view.hideLoading();
                        } else if(loginResponse.getCode() == 200242) {
                            String unCompleteUrl = "";
                            if(loginResponse.getData().getTodoCheckUrl() != null) {
                                unCompleteUrl = loginResponse.getData().getTodoCheckUrl();
                            }
                            view.showAccountError(unCompleteUrl);
                        } else {
                            // Any code not matched above falls back to a login hint with the
                            // server message.
                            view.showLoginHint(loginResponse.getMsg());
                        }
                    }

                    @Override
                    public void handleError(String error) {
                        // Reports the same failure code 3 as the other two calls.
                        StatReporter.reportPv("sso_login_select_account", 3, startTime);
                        view.showLoginHint(error);
                    }

                    @Override
                    public void handleSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

}
