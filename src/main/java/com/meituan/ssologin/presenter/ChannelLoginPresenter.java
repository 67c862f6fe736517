/*
 * Drives the channel-aware login screen by calling the SSO services and routing each reply to a
 * PasswordView. A channel lookup either hands control to the view, when the account uses another
 * channel with a URL, or goes on to a combined phone-and-account check. A third-party token can
 * also be exchanged directly for a login. Every request records its start with
 * SystemClock.uptimeMillis and reports the server code, or 3 on a transport error, to StatReporter
 * under a fixed event name. Each subscription's Disposable is added to the inherited disposables.
 */
package com.meituan.ssologin.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.api.CheckPhoneApi;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.response.AccountChannelResponseVO;
import com.meituan.ssologin.entity.response.CheckedPhoneAndMisResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.impl.CheckPhoneService;
import com.meituan.ssologin.impl.LoginService;
import com.meituan.ssologin.network.RequestTransformers;
import com.meituan.ssologin.network.ResponseObserver;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.view.login.PasswordView;

import io.reactivex.disposables.Disposable;

public class ChannelLoginPresenter extends BasePresenter {
    private PasswordView view;
    private CheckPhoneApi phoneCheckApi;


    private LoginService ssoApi;

    /**
     * Both services are created per presenter instance rather than passed in.
     */
    public ChannelLoginPresenter(PasswordView view) {
        this.view = view;
        this.phoneCheckApi = new CheckPhoneService();
        this.ssoApi = new LoginService();
    }

    public void loginByThirdParty(String thirdAccessToken, RiskRuleLoginContext riskContext) {
        // uptimeMillis is monotonic, so the reported duration is not affected by wall-clock
        // changes.
        final long startTime = SystemClock.uptimeMillis();
        // The client id is read from the global SsoManager config at call time.
        ssoApi.loginAccountChannel(new AccountChannelLoginRequest(thirdAccessToken, SsoManager.instance.getClientConfig().getClientId(), riskContext))
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<LoginResponse>() {

                    @Override
                    public void handleSubscribe(Disposable d) {
                        // Registers this request with the inherited disposables so it is tracked
                        // with the presenter's other requests.
                        disposables.add(d);
                    }

                    @Override
                    public void handleSuccess(LoginResponse response) {
                        StatReporter.reportPv("sso_login_auth_third", response.getCode(), startTime);
                        // Only code 200 counts as success; a reply with code 500, for example,
                        // shows its msg and never reaches onLoginSuccess.
                        if (response.getCode() == 200) {
                            ChannelLoginPresenter.this.view.onLoginSuccess(response);
                        } else {
                            ChannelLoginPresenter.this.view.showError(response.getMsg());
                        }
                    }

                    @Override
                    public void handleError(String errorMsg) {
                        // A transport failure has no server code, so 3 is reported in its place.
                        StatReporter.reportPv("sso_login_auth_third", 3, startTime);
                        ChannelLoginPresenter.this.view.showError(errorMsg);
                    }
                });
    }

    /**
     * 查询账号当前的登录渠道
     */
    public void loadCurrentChannel(final String areaCode, final String phone, RiskRuleLoginContext riskContext) {
        final long startTime = SystemClock.uptimeMillis();
        // Sends an empty passport, unlike checkChannelAndLogin, which forwards the caller's.
        ssoApi.requestAccountChannel("", areaCode, phone, riskContext)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<AccountChannelResponseVO>() {
                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void handleSuccess(AccountChannelResponseVO response) {
                        StatReporter.reportPv("sso_get_current_channel", response.getCode(), startTime);
                        // A non-200 code or missing data ends silently, and the boolean returned
                        // by checkCredentials is ignored here.
                        if (response.getCode() == 200 && response.getData() != null) {
                            view.checkCredentials(response.getData().getLoginChannel(),
                                    response.getData().getUrl(),
                                    response.getData().getForgetPasswordChannel(),
                                    response.getData().getPassport());
                        }
                    }

                    @Override
                    public void handleError(String errorMsg) {
                        // Errors only go to stats; the view is not told.
                        StatReporter.reportPv("sso_get_current_channel", 3, startTime);
                    }
                });
    }

    /**
     * 检测登录方式，需要时交给页面处理，否则继续校验手机号与账号
     */
    public void checkChannelAndLogin(final String passport, final String areaCode, final String phone, final RiskRuleLoginContext riskContext) {
        final long startTime = SystemClock.uptimeMillis();
        ssoApi.requestAccountChannel(passport, areaCode, phone, riskContext)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<AccountChannelResponseVO>() {
                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void handleSuccess(AccountChannelResponseVO response) {
                        StatReporter.reportPv("sso_get_current_channel", response.getCode(), startTime);
                        if (response.getCode() == 200 && response.getData() != null) {
                            // Channel "sso" or an empty url stays in SSO, and the flow stops only
                            // when forgetPasswordChannel is "DX" and isValidAccount accepts the
                            // returned passport; "sso" with "DX" and a rejected passport still
                            // falls through.
                            if ("sso".equals(response.getData().getLoginChannel()) || TextUtils.isEmpty(response.getData().getUrl())) {
                                if ("DX".equals(response.getData().getForgetPasswordChannel())) {
                                    if (view.isValidAccount(response.getData().getPassport())) {
                                        return;
                                    }
                                }
                            } else if (!view.checkCredentials(response.getData().getLoginChannel(),
                                    response.getData().getUrl(),
                                    response.getData().getForgetPasswordChannel(),
                                    response.getData().getPassport())) {
                                // A non-SSO channel with a url defers to the view: false stops
                                // here, and true continues to the phone check.
                                return;
                            }
                        }
                        // Also reached on a non-200 code or null data; area code "86" and phone
                        // "1234" give "86-1234", and the caller's passport, not the response's, is
                        // checked with no captcha.
                        String mobile = areaCode + "-" + phone;
                        checkPhoneAndMis(mobile, passport, riskContext, null);
                    }

                    @Override
                    public void handleError(String errorMsg) {
                        StatReporter.reportPv("sso_get_current_channel", 3, startTime);
                        // Unlike loadCurrentChannel, a failure here is shown to the user.
                        view.showError(errorMsg);
                    }
                });
    }

    public void checkPhoneAndMis(String mobile, String identifier, RiskRuleLoginContext riskContext, String code) {
        CheckedPhoneAndMisRequest request = new CheckedPhoneAndMisRequest();
        request.setAccount(identifier);
        request.setMobile(mobile);
        // A null or empty code leaves the captcha unset, as in the call from checkChannelAndLogin.
        if (!TextUtils.isEmpty(code)) {
            request.setCaptcha(code);
        }
        request.setContext(riskContext);
        final long startTime = SystemClock.uptimeMillis();
        // Uses transformer() rather than transformerWithCallback(view), so the view is not handed
        // to this request's transformer.
        phoneCheckApi.checkPhoneAndMis(request)
                .compose(RequestTransformers.<CheckedPhoneAndMisResponse>transformer())
                .subscribe(new ResponseObserver<CheckedPhoneAndMisResponse>() {
                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void handleSuccess(CheckedPhoneAndMisResponse response) {
                        StatReporter.reportPv("sso_check_phone_and_mis", response.getCode(), startTime);
                        // Code 200 only shows loading and does not finish the login here; each
                        // listed code picks its own view reaction, and any other code is shown as
                        // an error.
                        if (response.getCode() == 200) {
                            view.showLoading();
                        } else if (response.getCode() == 20020 || response.getCode() == 20024) {
                            view.hideLoading();
                        } else if (response.getCode() == 20025 || response.getCode() == 20026) {
                            view.showHint(response.getMsg());
                        } else if(response.getCode() == 20034){
                            view.onCancel3();
                        } else {
                            view.showError(response.getMsg());
                        }
                    }

                    @Override
                    public void handleError(String errorMsg) {
                        StatReporter.reportPv("sso_check_phone_and_mis", 3, startTime);
                        // Transport failures reach the view as the display string from
                        // ResponseObserver.
                        view.showError(errorMsg);
                    }
                });
    }

}
