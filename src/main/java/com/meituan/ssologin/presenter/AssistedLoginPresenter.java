/*
 * Drives the assisted-login and verification-code screens: each public method builds a request,
 * sends it through a service, and maps the response code onto LoginView callbacks. checkAssisted
 * fetches the assisted-request data and keeps a code-200 result in assistedResponse. loginAssisted
 * and isAssisted then read that kept result, so checkAssisted has to succeed before either one
 * gives a useful answer. The three login calls (loginAssisted, checkYodaCode, loginYodaCode) add
 * the TGC fields from RenewalTgcContext when it reports them. Every subscription puts its
 * Disposable into the inherited disposables collection.
 */
package com.meituan.ssologin.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.ssologin.api.CheckPhoneApi;
import com.meituan.ssologin.impl.CheckPhoneService;
import com.meituan.ssologin.impl.LoginService;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.CheckedPhoneAndMisResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.YodaCodeResponse;
import com.meituan.ssologin.RenewalTgcContext;
import com.meituan.ssologin.retrofit.ResultObserver;
import com.meituan.ssologin.retrofit.RxTransformers;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.view.api.LoginView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

/**
 * Each request method returns at once; its outcome arrives later through the LoginView callbacks.
 */
public class AssistedLoginPresenter extends BasePresenter {
    private LoginService loginBiz;
    /**
     * Receives every outcome; the class holds it for its whole life and never clears it.
     */
    private LoginView view;
    /**
     * Written only by checkAssisted on a code-200 response and read by loginAssisted and
     * isAssisted. A later code-200 response replaces it, while a non-200 or failed call leaves the
     * earlier value in place.
     */
    private AssociateAssistedRequestCodeResponseVO assistedResponse;
    private CheckPhoneApi phoneCheckBiz;

    /**
     * @param view LoginView接口的实现类
     */
    public AssistedLoginPresenter(LoginView view) {
        // Each presenter creates its own LoginService and CheckPhoneService instead of sharing
        // them.
        this.view = view;
        loginBiz = new LoginService();
        phoneCheckBiz = new CheckPhoneService();
    }

    /**
     * 协助人登陆，需先通过 checkAssisted 获取票据
     *
     * @param uid                  协助人
     * @param riskRuleLoginContext 登录参数
     */
    public void loginAssisted(String uid, RiskRuleLoginContext riskRuleLoginContext) {
        // Takes the ticket from the last kept checkAssisted result, so assistedResponse and its
        // data must be non-null by this point.
        LoginUserVO loginUserVO = new LoginUserVO(riskRuleLoginContext, uid, assistedResponse.getData().getTicket());
        // The RenewalTgcContext values are written by TgcLoginPresenter.getSsoIdAuth on an "auth" result.
        // They are copied only when RenewalTgcContext.hasTgcInfo().
        if (RenewalTgcContext.hasTgcInfo()) {
            loginUserVO.setAuthStyle(RenewalTgcContext.authStyle);
            loginUserVO.setClientId(RenewalTgcContext.clientId);
            loginUserVO.setTgc(RenewalTgcContext.tgc);
        }
        // The loading transformer ties the view's loading state to this request; the results are
        // then sorted by response code.
        loginBiz.confirmLoginUser(loginUserVO)
                .compose(RxTransformers.applySchedulersWithLoading(view))
                .subscribe(new ResultObserver<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        CommonUtils.logWithTag(this, "loginAssisted code=" + response.getCode() + "&msg="
                                + response.getMsg());

                        if (response.getCode() == 200) {
                            view.onLoginSuccess(response);
                        } else if (response.getCode() == 200242) {
                            // Turns a null URL into an empty string, so onWarning never receives
                            // null from this branch.
                            view.onWarning(response.getData().getTodoCheckUrl() == null ? "" :
                                    response.getData().getTodoCheckUrl());
                        } else {
                            view.onError(response.getCode(), response.getMsg());
                            Log.d("AuthListPresenter", "checkYodaCode =" + response.getCode());
                        }
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        // Registering the Disposable lets the inherited disposables collection
                        // cancel this request later.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Ignores the failure message and always reports code -1 with a fixed
                        // network-error text.
                        view.onError(-1, "网络异常");
                    }
                });
    }

    /**
     * 获取 yoda 请求码
     *
     * @param requestCode          请求码
     * @param riskRuleLoginContext yoda及相关的登陆上下文信息
     */
    public void getYodaCode(String requestCode, RiskRuleLoginContext riskRuleLoginContext, final int type) {
        // On code 200 the type argument is returned unchanged in onRetryNeeded next to the new
        // request code; the method itself never reads type.
        loginBiz.getYodaCode(requestCode, riskRuleLoginContext)
                .compose(RxTransformers.applySchedulersWithLoading(view))
                .subscribe(new ResultObserver<YodaCodeResponse>() {
                    @Override
                    public void onSuccess(YodaCodeResponse response) {
                        CommonUtils.logWithTag(this, "getYodaCode code=" + response.getCode() + "&msg=" +
                                response.getMsg());
                        if (response.getCode() == 200) {
                            String requestMessage = response.getData().getRequestCode();
                            CommonUtils.logWithTag(this, "getYodaCode code=" + requestMessage + "&type" + type);
                            // Reads the request code from the response again instead of reusing
                            // requestMessage; both give the same value.
                            view.onRetryNeeded(response.getData().getRequestCode(), type);
                        } else {
                            view.onError(response.getCode(), response.getMsg());
                            Log.d("AuthListPresenter", "getYodaCode code=" + response.getCode());
                        }
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onFailure(String msg) {
                        view.onError(-1, "网络异常");
                    }
                });
    }

    /**
     * @param mobile   手机号
     * @param mis      员工码
     * @param riskRuleLoginContext 登录参数
     * @param captcha  验证码
     */
    public void checkPhoneAndMis(
            String mobile, String mis, RiskRuleLoginContext riskRuleLoginContext, String captcha) {
        // Builds the phone-and-account check request; unlike the login calls, it adds no TGC
        // fields.
        CheckedPhoneAndMisRequest request = new CheckedPhoneAndMisRequest();
        request.setAccount(mis);
        request.setMobile(mobile);
        // TextUtils.isEmpty is true for both null and "", so the request gets a captcha only when
        // one was actually entered.
        if (!TextUtils.isEmpty(captcha)) {
            request.setCaptcha(captcha);
        }
        request.setContext(riskRuleLoginContext);

        phoneCheckBiz.checkPhoneAndMis(request)
                .compose(RxTransformers.applySchedulersWithLoading(view))
                .subscribe(new ResultObserver<CheckedPhoneAndMisResponse>() {
                    @Override
                    public void onSuccess(CheckedPhoneAndMisResponse response) {
                        CommonUtils.logWithTag(this, "checkedPhoneAndMis code=" + response.getCode() +
                                "&msg=" + response.getMsg());
                        // Code 200 calls showLoading2, and 20020 or 20024 call hideLoading2. Code
                        // 20034 calls onRequestTooFrequent. Code 20025 or 20026, and any code not
                        // listed, shows the server message; code 20026 therefore gives the same
                        // result as an unknown code such as 30000.
                        if (response.getCode() == 200) {
                            view.showLoading2();
                        } else if (response.getCode() == 20020 || response.getCode() == 20024) {
                            view.hideLoading2();
                        } else if (response.getCode() == 20025 || response.getCode() == 20026) {
                            view.onMessage(response.getMsg());
                        } else if (response.getCode() == 20034) {
                            view.onRequestTooFrequent();
                        } else {
                            view.onMessage(response.getMsg());
                        }
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Unlike the other requests, this one passes the failure text to onMessage
                        // instead of calling onError with -1.
                        view.onMessage(msg);
                    }
                });
    }

    /**
     * 验证码登陆
     *
     * @param yodaCode              校验登陆时的校验 token
     * @param mis                   员工码
     * @param phone                 手机号
     * @param riskRuleLoginContext 登录参数
     */
    public void checkYodaCode(
            String yodaCode, String mis, String phone, RiskRuleLoginContext riskRuleLoginContext) {
        // Builds the user object from the verify token, account and phone instead of from a
        // ticket, then adds the same optional TGC fields as loginAssisted.
        LoginUserVO loginUserVO = new LoginUserVO(yodaCode, mis, phone, riskRuleLoginContext);
        if (RenewalTgcContext.hasTgcInfo()) {
            loginUserVO.setAuthStyle(RenewalTgcContext.authStyle);
            loginUserVO.setClientId(RenewalTgcContext.clientId);
            loginUserVO.setTgc(RenewalTgcContext.tgc);
        }
        // Same handling as loginAssisted, but uses loginUser with the verify token, mis and
        // phone.
        loginBiz.loginUser(loginUserVO).compose(RxTransformers.applySchedulersWithLoading(view))
                .subscribe(new ResultObserver<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        CommonUtils.logWithTag(this, "checkYodaCode code=" + response.getCode() + "&msg=" +
                                response.getMsg());
                        if (response.getCode() == 200) {
                            view.onLoginSuccess(response);
                        } else if (response.getCode() == 200242) {
                            view.onWarning(response.getData().getTodoCheckUrl() == null ? "" :
                                    response.getData().getTodoCheckUrl());
                        } else {
                            view.onError(response.getCode(), response.getMsg());
                            Log.d("AuthListPresenter", "checkYodaCode =" + response.getCode());
                        }
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onFailure(String msg) {
                        view.onError(-1, "网络异常");
                    }
                });
    }

    /**
     * 查询协助人绕行码
     *
     * @param eampId     协议号
     * @param background 为 true 时不显示加载，也不回调界面
     */
    public void checkAssisted(String eampId, boolean background) {
        // The background flag selects both the scheduler transformer and the observer, and one
        // subscribe at the end starts whichever pair was chosen.
        Observable<AssociateAssistedRequestCodeResponseVO> observable;
        ResultObserver<AssociateAssistedRequestCodeResponseVO> resultObserver;
        if (background) {
            // applySchedulers is used without the view, so a background check shows no loading
            // state.
            observable = loginBiz.associateAssistedRequestCode(eampId)
                    .compose(RxTransformers.applySchedulers());
            resultObserver = new ResultObserver<AssociateAssistedRequestCodeResponseVO>() {
                @Override
                public void onSuccess(AssociateAssistedRequestCodeResponseVO response) {
                    // A code-200 result is stored silently so that isAssisted and loginAssisted
                    // can use it later. Any other code is only logged, and a failure does nothing,
                    // so the view never hears about this call.
                    if (response.getCode() == 200) {
                        assistedResponse = response;
                    } else {
                        Log.d("AuthListPresenter", "checkAssisted code=" + response.getCode());
                    }
                }

                @Override
                public void onStart(Disposable disposable) {
                    disposables.add(disposable);
                }

                @Override
                public void onFailure(String msg) {
                }
            };
        } else {
            observable = loginBiz.associateAssistedRequestCode(eampId)
                    .compose(RxTransformers.applySchedulersWithLoading(view));
            resultObserver = new ResultObserver<AssociateAssistedRequestCodeResponseVO>() {
                @Override
                public void onSuccess(AssociateAssistedRequestCodeResponseVO response) {
                    if (response.getCode() == 200) {
                        // Stores the result before calling onAccountError, so a view handling that
                        // callback already sees the new value through isAssisted.
                        assistedResponse = response;
                        view.onAccountError(response.getData().getUrl());
                    } else {
                        view.onError(response.getCode(), response.getMsg());
                        Log.d("AuthListPresenter", "checkAssisted code=" + response.getCode());
                    }
                }

                @Override
                public void onStart(Disposable disposable) {
                    disposables.add(disposable);
                }

                @Override
                public void onFailure(String msg) {
                    view.onError(-1, "网络异常");
                }
            };
        }

        observable.subscribe(resultObserver);
    }

    /**
     * 协助人绕行码查询结果的状态是否为 1
     */
    public boolean isAssisted() {
        // Checks each level for null, so it returns false before any code-200 checkAssisted and
        // when the data is missing. A status of 0 or 2 also gives false; only 1 gives true.
        return assistedResponse != null && assistedResponse.getData()!= null
                &&assistedResponse.getData().getStatus() == 1;
    }

    /**
     * Uses verifyLoginUser and reports success through onVerifyResponse instead of
     * onLoginSuccess. The error handling matches checkYodaCode.
     */
    public void loginYodaCode(String yodaCode, String mis, String phone, RiskRuleLoginContext riskRuleLoginContext) {
        // Adds the optional TGC fields in the same way as checkYodaCode before the verify call.
        LoginUserVO loginUserVO = new LoginUserVO(yodaCode, mis, phone, riskRuleLoginContext);
        if (RenewalTgcContext.hasTgcInfo()) {
            loginUserVO.setAuthStyle(RenewalTgcContext.authStyle);
            loginUserVO.setClientId(RenewalTgcContext.clientId);
            loginUserVO.setTgc(RenewalTgcContext.tgc);
        }
        loginBiz.verifyLoginUser(loginUserVO).compose(RxTransformers.applySchedulersWithLoading(view))
                .subscribe(new ResultObserver<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        if (response.getCode() == 200) {
                            view.onVerifyResponse(response);
                        } else if (response.getCode() == 200242) {
                            view.onWarning(response.getData().getTodoCheckUrl() == null ? "" :
                                    response.getData().getTodoCheckUrl());
                        } else {
                            view.onError(response.getCode(), response.getMsg());
                            Log.d("AuthListPresenter", "checkYodaCode =" + response.getCode());
                        }
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // As in the other login calls, a transport failure always becomes code -1
                        // with the fixed network-error text.
                        view.onError(-1, "网络异常");
                    }
                });
    }
}
