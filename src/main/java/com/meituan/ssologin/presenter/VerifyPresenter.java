/*
 * Runs the verification step of a login screen. Each public method builds a request from the
 * caller's phone, country code, SMS code and risk context, sends it through the SMS or login
 * service, and turns the result code into calls on the VerifyView. The loginMode fixed at
 * construction picks the send and verify endpoints: modes 1 and 3 use the IAM captcha API, mode 4
 * the trusted-device API, and any other value the default SMS API. Assisted login takes two steps:
 * checkAssisted stores a successful check response, and loginAssisted later reads its ticket.
 * Every request except the default-mode send reports a page view, and every subscription is added
 * to the inherited disposables.
 */
package com.meituan.ssologin.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.meituan.ssologin.LoginConfig;
import com.meituan.ssologin.api.SmsApi;
import com.meituan.ssologin.impl.LoginService;
import com.meituan.ssologin.impl.SmsService;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.request.NativeCommonSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileSmsCodeLoginRequestDTO;
import com.meituan.ssologin.entity.request.NativeTrustedDeviceDTO;
import com.meituan.ssologin.entity.request.SendIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.SendSmsCodeRequest;
import com.meituan.ssologin.entity.request.SmsLoginRequest;
import com.meituan.ssologin.entity.request.VerifyIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifySmsCaptchaRequest;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SendSmsCodeResponse;
import com.meituan.ssologin.RenewalTgcContext;
import com.meituan.ssologin.network.RequestTransformers;
import com.meituan.ssologin.network.ResponseObserver;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.view.login.VerifyView;

import io.reactivex.disposables.Disposable;

/**
 * One presenter serves one VerifyView for one login mode. The asynchronous callbacks write only to
 * checkResponse and the view, so results from earlier requests can still reach the view after
 * newer ones are sent.
 */
public class VerifyPresenter extends BasePresenter {
    /**
     * Receives every visible outcome: loading state, hints, warnings, errors and the final login
     * response.
     */
    private VerifyView view;

    /**
     * Holds the last check response that came back with code 200. A failed or errored check never
     * clears it, so an older successful response stays in use until a newer success replaces it.
     */
    private  AssociateAssistedRequestCodeResponseVO checkResponse;

    private LoginService assistedApi;

    /**
     * Chooses the branch in sendLoginSmsCode and verifyLoginSmsCode. Values 1 and 3 behave the
     * same, 4 selects the trusted-device flow, and any other value, including 0, falls to the
     * default SMS flow.
     */
    private int loginMode;

    private SmsApi smsApi;

    /**
     * Returns true only when a successful check has been stored and its data carries status 1. For
     * example, a check that returned code 200 with status 0 gives false, and so does one that
     * never ran.
     */
    public  boolean isAssistedActive(){
        return  checkResponse != null && checkResponse.getData() != null
                && checkResponse.getData().getStatus() == 1;
    }

    /**
     * Both services are created here and kept for the presenter's lifetime, so all requests from
     * this instance share the same SmsService and LoginService objects.
     */
    public VerifyPresenter(VerifyView view, int loginMode) {
        this.loginMode = loginMode;
        this.view = view;
        smsApi = new SmsService();
        assistedApi = new LoginService();
    }

    /**
     * Asks the server about an assisted-login request id. With isQuery true the call is silent:
     * the transformer is not given the view and the callbacks never touch it, so only
     * checkResponse and the stats change. With isQuery false, a successful check shows the captcha
     * hint URL, and failures are shown as errors.
     */
    public void checkAssisted(String requestId, boolean isQuery){

        // Taken before the request starts and passed to each stats report of this call. The
        // reports for success and for transport error therefore both use the same start time.
        final long beginTime = SystemClock.uptimeMillis();
        if(isQuery){
            // The plain transformer() is used here instead of transformerWithCallback(view), which
            // keeps this background query from driving the view's loading state.
            assistedApi.associateAssistedRequestCode(requestId)
                    .compose(RequestTransformers.transformer())
                    .subscribe(new ResponseObserver<AssociateAssistedRequestCodeResponseVO>() {
                        @Override
                        public void handleSuccess(AssociateAssistedRequestCodeResponseVO response) {
                            // The server's own code is reported here, while a transport failure is
                            // reported below with the fixed value 3.
                            StatReporter.reportPv("sso_check_sociate_assisted", response.getCode(), beginTime);
                            // Only a 200 response is stored. Any other code is just logged, so
                            // isAssistedActive keeps answering from whatever was stored before.
                            if (response.getCode() == 200) {
                                checkResponse = response;
                            } else {
                                Log.d("AuthListPresenter", "checkAssisted code=" + response.getCode());
                            }
                        }

                        @Override
                        public void handleError(String errMsg) {
                            StatReporter.reportPv("sso_check_sociate_assisted", 3, beginTime);
                        }

                        @Override
                        public void handleSubscribe(Disposable disposable) {
                            // The subscription goes into the inherited disposables collection, so
                            // this request follows the base presenter's lifecycle handling like
                            // every other request here.
                            disposables.add(disposable);
                        }

                    });

        }else {
            assistedApi.associateAssistedRequestCode(requestId)
                    .compose(RequestTransformers.transformerWithCallback(view))
                    .subscribe(new ResponseObserver<AssociateAssistedRequestCodeResponseVO>() {
                        @Override
                        public void handleSuccess(AssociateAssistedRequestCodeResponseVO response) {
                            StatReporter.reportPv("sso_check_sociate_assisted", response.getCode(),  beginTime);
                            if(response.getCode() == 200){
                                 checkResponse = response;
                                 // The URL comes from the response data, so a 200 response is
                                 // expected to carry data. The same stored response is later read
                                 // by loginAssisted for its ticket.
                                 view.showCaptchaHint(response.getData().getUrl());
                            }else {
                                 // The server's code and message go to the view unchanged. For
                                 // example, a code of 500 with a message is shown as an error with
                                 // code 500.
                                 view.showError(response.getCode(), response.getMsg());
                                 Log.d("AuthListPresenter", "checkAssisted code=" + response.getCode());
                            }
                        }
                        @Override
                        public void handleError(String errMsg) {
                            StatReporter.reportPv("sso_check_sociate_assisted", 3,  beginTime);
                            // Transport failures are shown with the code -1 and a fixed
                            // network-error message instead of errMsg. Server-side failures above
                            // carry their real code.
                            view.showError(-1, "网络异常");
                        }
                        @Override
                        public void handleSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }
                    });
        }

    }

    /**
     * Confirms the assisted login with the ticket from the stored check response. A successful
     * checkAssisted must therefore have run first; calling this before one would dereference a
     * null checkResponse. pageName is passed to the request in the same position as the account
     * name that is logged.
     */
    public void loginAssisted(String pageName,RiskRuleLoginContext riskRuleLoginContext){
        SsoUtils.log(this, "loginAssisted account=" + pageName);
        // The ticket is read at call time, so a later successful checkAssisted changes which
        // ticket the next call sends.
        LoginUserVO loginUserVO = new LoginUserVO(riskRuleLoginContext,pageName, checkResponse.getData().getTicket());
        // The RenewalTgcContext values replace the request's authStyle, clientId and tgc only when the
        // override is enabled; otherwise the constructor's values are sent.
        if (RenewalTgcContext.isEnabled()) {
            loginUserVO.setAuthStyle(RenewalTgcContext.authStyle);
            loginUserVO.setClientId(RenewalTgcContext.clientId);
            loginUserVO.setTgc(RenewalTgcContext.tgc);
        }
        // The start time is taken after the request is built, so the reported timing covers only
        // the network call and the callback.
        final long beginTime = SystemClock.uptimeMillis();
        assistedApi.confirmLoginUser(loginUserVO)
                   .compose(RequestTransformers.transformerWithCallback(view))
                   .subscribe(new ResponseObserver<LoginResponse>() {
                       @Override
                       public void handleSuccess(LoginResponse response) {
                           StatReporter.reportPv("sso_auth_associate_assisted", response.getCode(),  beginTime);
                           SsoUtils.log(this, "loginAssisted code=" + response.getCode());
                           // A 200 hands the whole LoginResponse to the view to finish login. Code
                           // 200242 shows a notice, and any other code shows an error.
                           if(response.getCode() == 200){
                               view.onResponseReceived(response);
                           }else if(response.getCode() == 200242){
                               view.showNotice(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                           }else{
                               view.showError(response.getCode(), response.getMsg());
                               Log.d("AuthListPresenter", "checkYodaCode =" + response.getCode());
                           }
                       }
                       @Override
                       public void handleError(String errMsg) {
                           // As in the other flows, a transport error is reported with the fixed
                           // value 3 and the real error text is not shown; the fixed network-error
                           // message is used instead.
                           StatReporter.reportPv("sso_auth_associate_assisted", 3,  beginTime);
                           view.showError(-1, "网络异常");
                       }
                       @Override
                       public void handleSubscribe(Disposable disposable) {
                           disposables.add(disposable);
                       }
                   });

    }

    /*
     *  电话语音验证
     * */
    public void sendVoiceCode(String phone, String countryCode, int type, String captchaText, RiskRuleLoginContext riskRuleLoginContext) {
        final long beginTime = SystemClock.uptimeMillis();
        // The type and captchaText arguments are passed through to the voice-code call without
        // being checked here.
        smsApi.sendVoiceCode(phone, countryCode, type, captchaText, riskRuleLoginContext).compose(RequestTransformers.transformerWithCallback(view))
            .subscribe(new ResponseObserver<SendSmsCodeResponse>() {
                @Override
                public void handleSuccess(SendSmsCodeResponse response) {
                    StatReporter.reportPv("sso_send_voice_code", response.getCode(),  beginTime);
                    SsoUtils.log(this, "sendCaptchaByVoice code : " + response.getCode()+", msg : " + response.getMsg());
                    // Unlike the SMS send methods, which call setButtonEnabled(false) on success,
                    // a successful voice send enables the button.
                    if (response.getCode() == 200) {
                        view.setButtonEnabled(true);
                    } else if(response.getCode() == 20020 || response.getCode() == 20024){
                        view.hideLoading();
                    } else if (response.getCode() == 20025 || response.getCode() == 20026) {
                        // For 20025 and 20026 the message is shown as a warning, and then
                        // showHint3(null) is called so no inline hint text remains alongside it.
                        view.showWarning(response.getMsg());
                        view.showHint3(null);
                    } else if (response.getCode() == 20034) {
                        // Code 20034 hands control to the view's onCancel3 instead of showing any
                        // message.
                        view.onCancel3();
                    } else {
                        view.showHint3(response.getMsg());
                    }
                }

                @Override
                public void handleError(String errMsg) {
                    StatReporter.reportPv("sso_send_voice_code", 3,  beginTime);
                    // Transport errors show errMsg in the same hint slot used for unrecognised
                    // server codes.
                    view.showHint3(errMsg);
                }

                @Override
                public void handleSubscribe(Disposable disposable) {
                    disposables.add(disposable);
                }
            });
    }

    /**
     * 通过账号选择短信登录时获取短信验证码接口
     */
    public void sendSelectSmsCode(String phone, String countryCode, RiskRuleLoginContext riskRuleLoginContext) {
        // Sends the SMS code for the account-selection flow. The code mapping is the same as in
        // the voice send, except that success disables the button.
        final long beginTime = SystemClock.uptimeMillis();
        smsApi.sendMobileSmsCode(phone, countryCode, riskRuleLoginContext).
                compose(RequestTransformers.transformerWithCallback(view)).
                subscribe(new ResponseObserver<SendSmsCodeResponse>() {
                    @Override
                    public void handleSuccess(SendSmsCodeResponse response) {
                        StatReporter.reportPv("sso_select_send_smscode", response.getCode(),  beginTime);
                        if (response.getCode() == 200) {
                            // Success disables the send button, the opposite of the voice path
                            // above.
                            view.setButtonEnabled(false);
                        } else if (response.getCode() == 20020 || response.getCode() == 20024) {
                            view.hideLoading();
                        } else if (response.getCode() == 20025 || response.getCode() == 20026) {
                            view.showWarning(response.getMsg());
                            view.showHint3(null);
                        } else if (response.getCode() == 20034) {
                            view.onCancel3();
                        } else {
                            view.showHint3(response.getMsg());
                        }
                    }

                    @Override
                    public void handleError(String errMsg) {
                        StatReporter.reportPv("sso_select_send_smscode", 3,  beginTime);
                        view.showHint3(errMsg);
                    }

                    @Override
                    public void handleSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });

    }

    // send sms code for the current login mode: 1 and 3 use the IAM captcha, 4 the trusted-device flow
    public void sendLoginSmsCode(Context context, String phone, String countryCode, RiskRuleLoginContext riskRuleLoginContext){
        if(loginMode == 1) {
            // The IAM request carries the device id from the AppInfo singleton and the device info
            // read from the context. The context is used only on this branch and on the mode 3
            // branch.
            SendIamSmsCaptchaRequest request = new SendIamSmsCaptchaRequest(phone, countryCode, AppInfo.getInstance().getDeviceId(), SsoUtils.getDeviceInfo(context));
            final long beginTime = SystemClock.uptimeMillis();
            smsApi.sendIamSmsCaptcha(request)
                    .compose(RequestTransformers.transformerWithCallback(view))
                    .subscribe(new ResponseObserver<IamBaseResponse>() {
                        @Override
                        public void handleSuccess(IamBaseResponse response) {
                            // IAM responses are reported by their status field, not by a code
                            // field as in the other flows.
                            StatReporter.reportPv("sso_login_send_iam_smscode", response.getStatus(),  beginTime);
                            if (response.getStatus() == 200) {
                                view.setButtonEnabled(false);
                            } else if (response.getError().getCode() == 300001) {
                                view.hideLoading();
                            } else if (response.getError().getCode() == 300002) {
                                // For IAM error 300002 the error message is shown as a warning and
                                // the hint is cleared. This mirrors the 20025 and 20026 handling
                                // of the non-IAM flows.
                                view.showWarning(response.getError().getMessage());
                                view.showHint3(null);
                            } else if (response.getError().getCode() == 20034) {
                                view.onCancel3();
                            } else {
                                view.showHint3(response.getError().getMessage());
                            }
                        }

                        @Override
                        public void handleError(String errMsg) {
                            StatReporter.reportPv("sso_login_send_iam_smscode", 3,  beginTime);
                            view.showHint3(errMsg);
                        }

                        @Override
                        public void handleSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }
                    });
            }else if (loginMode == 3) {
            SendIamSmsCaptchaRequest request = new SendIamSmsCaptchaRequest(phone, countryCode, AppInfo.getInstance().getDeviceId(), SsoUtils.getDeviceInfo(context));
            final long beginTime = SystemClock.uptimeMillis();
            smsApi.sendIamSmsCaptcha(request)
                    .compose(RequestTransformers.transformerWithCallback(view))
                    .subscribe(new ResponseObserver<IamBaseResponse>() {
                        @Override
                        public void handleSuccess(IamBaseResponse response) {
                            StatReporter.reportPv("sso_login_send_iam_smscode", response.getStatus(),  beginTime);
                            if (response.getStatus() == 200) {
                                view.setButtonEnabled(false);
                            } else if (response.getError().getCode() == 300001) {
                                view.hideLoading();
                            } else if (response.getError().getCode() == 300002) {
                                view.showWarning(response.getError().getMessage());
                                view.showHint3(null);
                            } else if (response.getError().getCode() == 20034) {
                                view.onCancel3();
                            } else {
                                view.showHint3(response.getError().getMessage());
                            }
                        }

                        @Override
                        public void handleError(String errMsg) {
                            StatReporter.reportPv("sso_login_send_iam_smscode", 3,  beginTime);
                            view.showHint3(errMsg);
                        }

                        @Override
                        public void handleSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }
                    });
        }
        else if (loginMode == 4) {
            // The trusted-device send uses the common SMS endpoint with the fixed scene value
            // "trustdevice" and the caller's risk context. The IAM branches above do not send the
            // risk context.
            NativeCommonSmsCodeRequestDTO nativeCommonSmsCodeRequestDTO = new NativeCommonSmsCodeRequestDTO(phone,countryCode,"trustdevice",riskRuleLoginContext);
            final long beginTime = SystemClock.uptimeMillis();
            smsApi.sendCommonSmsCode(nativeCommonSmsCodeRequestDTO)
                    .compose(RequestTransformers.transformerWithCallback(view))
                    .subscribe(new ResponseObserver<SendSmsCodeResponse>() {
                        @Override
                        public void handleSuccess(SendSmsCodeResponse response) {
                            // This branch reports under its own event name but maps codes in the
                            // same way as the default flow below.
                            StatReporter.reportPv("sso_login_send_smscode", response.getCode(),  beginTime);
                            if (response.getCode() == 200) {
                                view.setButtonEnabled(false);
                            } else if (response.getCode() == 20020 || response.getCode() == 20024) {
                                view.hideLoading();
                            } else if (response.getCode() == 20025 || response.getCode() == 20026) {
                                view.showWarning(response.getMsg());
                                view.showHint3(null);
                            } else if (response.getCode() == 20034) {
                                view.onCancel3();
                            } else {
                                view.showHint3(response.getMsg());
                            }
                        }

                        @Override
                        public void handleError(String errMsg) {
                            StatReporter.reportPv("sso_login_send_smscode", 3,  beginTime);
                            view.showHint3(errMsg);
                        }

                        @Override
                        public void handleSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }
                    });
        }else {
            // The default branch builds its request from the phone, country code and risk context
            // only, and it is the only send path here that reports no page view.
            SendSmsCodeRequest request = new SendSmsCodeRequest(phone, countryCode, riskRuleLoginContext);
            smsApi.sendSmsCode(request)
                    .compose(RequestTransformers.transformerWithCallback(view))
                    .subscribe(new ResponseObserver<SendSmsCodeResponse>() {
                        @Override
                        public void handleSuccess(SendSmsCodeResponse response) {
                            if (response.getCode() == 200) {
                                view.setButtonEnabled(false);
                            } else if (response.getCode() == 20020 || response.getCode() == 20024) {
                                view.hideLoading();
                            } else if (response.getCode() == 20025 || response.getCode() == 20026) {
                                view.showWarning(response.getMsg());
                                view.showHint3(null);
                            } else if (response.getCode() == 20034) {
                                view.onCancel3();
                            } else {
                                view.showHint3(response.getMsg());
                            }
                        }

                        @Override
                        public void handleError(String errMsg) {
                            view.showHint3(errMsg);
                        }

                        @Override
                        public void handleSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }
                    });
         }
    }

    /**
     * Verifies the entered SMS code with the endpoint chosen by loginMode. The IAM modes only
     * confirm the code and show loading on success. Mode 4 and the default mode receive a full
     * LoginResponse and may finish login, ask for more factors or report a lock. isCreate is used
     * only by the default branch, and countryCode is not sent by the IAM branches.
     */
    public void verifyLoginSmsCode(Context context, boolean isCreate, String phone, String countryCode, String smscode,RiskRuleLoginContext riskRuleLoginContext) {
        // One start time is taken before the branch, so every mode's report is measured from the
        // same point.
        final long beginTime = SystemClock.uptimeMillis();
        if(loginMode == 1) {

            VerifyIamSmsCaptchaRequest verifyIamSmsCaptchaRequest = new VerifyIamSmsCaptchaRequest(phone, smscode, AppInfo.getInstance().getDeviceId(), SsoUtils.getDeviceInfo(context));
            smsApi.verifyIamSmsCaptcha(verifyIamSmsCaptchaRequest)
                    .compose(RequestTransformers.transformerWithCallback(view))
                    .subscribe(new ResponseObserver<IamBaseResponse>() {
                        @Override
                        public void handleSuccess(IamBaseResponse response) {
                            StatReporter.reportPv("sso_login_verify_iam_smscode", response.getStatus(),  beginTime);
                            if(response.getStatus() == 200) {
                                // On IAM success this only shows the loading indicator and does
                                // not pass any login response to the view.
                                view.showLoading();
                            } else if(response.getError().getCode() == 300001) {
                                // IAM error 300001 clears the entered code. 300002 shows a
                                // warning, 300003 shows a hint, and 20034 cancels.
                                view.clearInput();
                            } else if(response.getError().getCode() == 300002) {
                                view.showWarning(response.getError().getMessage());
                            } else if (response.getError().getCode() == 300003) {
                                view.showHint(response.getError().getMessage());
                            } else if (response.getError().getCode() == 20034) {
                                view.onCancel3();
                            } else {
                                // Any other IAM error, including codes not listed above, is shown
                                // as an input error using the server's message.
                                view.showInputError(response.getError().getMessage());
                            }
                        }

                        @Override
                        public void handleError(String errMsg) {
                            StatReporter.reportPv("sso_login_verify_iam_smscode", 3,  beginTime);
                            view.showInputError(errMsg);
                        }

                        @Override
                        public void handleSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }
                    });

        }else  if (loginMode == 3) {
            VerifyIamSmsCaptchaRequest verifyIamSmsCaptchaRequest = new VerifyIamSmsCaptchaRequest(phone, smscode, AppInfo.getInstance().getDeviceId(), SsoUtils.getDeviceInfo(context));
            smsApi.verifyIamSmsCaptcha(verifyIamSmsCaptchaRequest)
                    .compose(RequestTransformers.transformerWithCallback(view))
                    .subscribe(new ResponseObserver<IamBaseResponse>() {
                        @Override
                        public void handleSuccess(IamBaseResponse response) {
                            StatReporter.reportPv("sso_login_verify_iam_smscode", response.getStatus(),  beginTime);
                            if(response.getStatus() == 200) {
                                view.showLoading();
                            }else if(response.getError().getCode() == 300001) {
                                view.clearInput();
                            }else if(response.getError().getCode() == 300002) {
                                view.showWarning(response.getError().getMessage());
                            }else if (response.getError().getCode() == 300003) {
                                view.showHint(response.getError().getMessage());
                            } else if (response.getError().getCode() == 20034) {
                                view.onCancel3();
                            } else {
                                view.showInputError(response.getError().getMessage());
                            }
                        }

                        @Override
                        public void handleError(String errMsg) {
                            StatReporter.reportPv("sso_login_verify_iam_smscode", 3,  beginTime);
                            view.showInputError(errMsg);
                        }

                        @Override
                        public void handleSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }
                    });

        } else if (loginMode == 4) {
            // In mode 4 the SMS code is verified by the trusted-device login call itself, so there
            // is no separate verify step before login.
            NativeTrustedDeviceDTO nativeTrustedDeviceDTO = new NativeTrustedDeviceDTO(phone,countryCode,smscode,riskRuleLoginContext);
            smsApi.loginWithTrustedDevice(nativeTrustedDeviceDTO)
                    .compose(RequestTransformers.transformerWithCallback(view))
                    .subscribe(new ResponseObserver<LoginResponse>() {
                        @Override
                        public void handleSuccess(LoginResponse response) {
                            StatReporter.reportPv("sso_trust_device_auth_smscode", response.getCode(),  beginTime);
                            if (response.getCode() == 200) {
                                // Within a 200 response the data type decides the outcome: "pass"
                                // completes login, "auth" asks for more factors, and "lock" shows
                                // the message as a hint. Any other type, including null, produces
                                // no view call.
                                if ("pass".equals(response.getData().getType())) {
                                    view.onResponseReceived(response);
                                } else if ("auth".equals(response.getData().getType())) {
                                    // The auth way and factor list are passed on as received, so
                                    // the view decides which extra factors to ask for.
                                    view.onFactorsRequired(response.getData().getAuthWay(), response.getData().getFactorList());
                                } else if ("lock".equals(response.getData().getType())) {
                                    view.showHint(response.getMsg());
                                }
                            } else if (response.getCode() == 20020 || response.getCode() == 20024) {
                                // In the verify flows codes 20020 and 20024 clear the input, while
                                // in the send flows the same codes only hide the loading
                                // indicator.
                                view.clearInput();
                            } else if (response.getCode() == 20025 || response.getCode() == 20026) {
                                view.showWarning(response.getMsg());
                            } else if (response.getCode() == 20034) {
                                view.onCancel3();
                            } else if (response.getCode() == 200242){
                                view.showNotice(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                            }else {
                                // Unrecognised server codes and transport errors both end in
                                // showAlert in this flow, whereas the IAM modes use
                                // showInputError.
                                view.showAlert(response.getMsg());
                            }
                        }

                        @Override
                        public void handleError(String errMsg) {
                            StatReporter.reportPv("sso_trust_device_auth_smscode", 3,  beginTime);
                            view.showAlert(errMsg);
                        }

                        @Override
                        public void handleSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }
                    });

        } else {
            // The default request is the only verify request that carries isCreate. Its callback
            // logic matches mode 4 but reports under a different event name.
            VerifySmsCaptchaRequest request = new VerifySmsCaptchaRequest(phone, countryCode, smscode, isCreate, riskRuleLoginContext);
            // The RenewalTgcContext override applies only to this default verification request; the IAM and
            // trusted-device requests never carry these fields.
            if (RenewalTgcContext.isEnabled()) {
                request.setAuthStyle(RenewalTgcContext.authStyle);
                request.setClientId(RenewalTgcContext.clientId);
                request.setTgc(RenewalTgcContext.tgc);
            }
            smsApi.verifySmsCaptcha(request)
                    .compose(RequestTransformers.transformerWithCallback(view))
                    .subscribe(new ResponseObserver<LoginResponse>() {
                        @Override
                        public void handleSuccess(LoginResponse response) {
                            // The code is reported before any branching, so even a 200 with an
                            // unrecognised type is counted.
                            StatReporter.reportPv("sso_login_verify_sms_code", response.getCode(),  beginTime);
                            if (response.getCode() == 200) {
                                if ("pass".equals(response.getData().getType())) {
                                    view.onResponseReceived(response);
                                } else if ("auth".equals(response.getData().getType())) {
                                    view.onFactorsRequired(response.getData().getAuthWay(), response.getData().getFactorList());
                                } else if ("lock".equals(response.getData().getType())) {
                                    view.showHint(response.getMsg());
                                }
                            } else if (response.getCode() == 20020 || response.getCode() == 20024) {
                                view.clearInput();
                            } else if (response.getCode() == 20025 || response.getCode() == 20026) {
                                view.showWarning(response.getMsg());
                            } else if (response.getCode() == 20034) {
                                view.onCancel3();
                            } else if (response.getCode() == 200242){
                                view.showNotice(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                            }else {
                                view.showAlert(response.getMsg());
                            }
                        }

                        @Override
                        public void handleError(String errMsg) {
                            StatReporter.reportPv("sso_login_verify_sms_code", 3,  beginTime);
                            view.showAlert(errMsg);
                        }

                        @Override
                        public void handleSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }
                    });
        }
    }

    /**
     * 通过账号选择短信验证
     */
    public void loginBySelectAccountSms(String phone, String countryCode, String smsCode, boolean isCreate, RiskRuleLoginContext riskRuleLoginContext){
        // The source value comes from the LoginConfig singleton at call time and is sent with the
        // SMS code and the isCreate flag.
        NativeMobileSmsCodeLoginRequestDTO nativeMobileSmsCodeLoginRequestDTO = new NativeMobileSmsCodeLoginRequestDTO(phone,countryCode,
                LoginConfig.getInstance().getSource(),smsCode,isCreate,riskRuleLoginContext);
        final long beginTime = SystemClock.uptimeMillis();
        smsApi.loginWithSmsCode(nativeMobileSmsCodeLoginRequestDTO)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<LoginResponse>() {
                    @Override
                    public void handleSuccess(LoginResponse response) {
                        // This flow both reports a page view and writes a log line, so each result
                        // shows up in two places.
                        StatReporter.reportPv("sso_select_login_sms_code", response.getCode(),  beginTime);
                        SsoUtils.log(this, "smsSelectAccountLogin code : " + response.getCode()+", msg : " + response.getMsg());
                        if (response.getCode() == 200) {
                            if ("pass".equals(response.getData().getType())) {
                                view.onResponseReceived(response);
                            } else if ("auth".equals(response.getData().getType())) {
                                // Unlike the other flows, an "auth" result here goes to
                                // onCheckSuccess with the whole response instead of to
                                // onFactorsRequired.
                                view.onCheckSuccess(response);
                            } else if ("lock".equals(response.getData().getType())) {
                                view.showHint(response.getMsg());
                            }else if ("moreAccount".equals(response.getData().getType())) {
                                // The "moreAccount" type is handled only in this flow, where it
                                // passes the response to onLoginSuccess.
                                view.onLoginSuccess(response);
                            }
                        }  else if (response.getCode() == 20020 || response.getCode() == 20024) {
                            view.clearInput();
                        }  else if (response.getCode() == 20025 || response.getCode() == 20026) {
                            view.showWarning(response.getMsg());
                        } else if (response.getCode() == 20022 || response.getCode() == 20003) {
                            view.showTip(response.getMsg());
                        } else if (response.getCode() == 20034) {
                            view.onCancel3();
                        } else if (response.getCode() == 200242){
                            view.showNotice(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                        }else {
                            view.showAlert(response.getMsg());
                        }
                    }

                    @Override
                    public void handleError(String errMsg) {
                        StatReporter.reportPv("sso_select_login_sms_code", 3,  beginTime);
                        SsoUtils.log(this, "smsSelectAccountLogin onFailure error : " + errMsg);
                        view.showAlert(errMsg);
                    }

                    @Override
                    public void handleSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }
    /**
     * 短信登录请求
     */
    public void loginBySms(String phone, String countryCode, String smsCode, boolean isCreate, RiskRuleLoginContext riskRuleLoginContext){
        // isCreate and riskRuleLoginContext are passed unchanged into the request; no RenewalTgcContext
        // override is applied on this path.
        SmsLoginRequest request = new SmsLoginRequest(phone, countryCode, smsCode, isCreate, riskRuleLoginContext);
        // The timer starts after the request object is built, as in the other login calls.
        final long beginTime = SystemClock.uptimeMillis();
        smsApi.smsLogin(request)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<LoginResponse>() {
                    @Override
                    public void handleSuccess(LoginResponse response) {
                        StatReporter.reportPv("sso_login_sms_code", response.getCode(),  beginTime);
                        if (response.getCode() == 200) {
                            if ("pass".equals(response.getData().getType())) {
                                view.onResponseReceived(response);
                            } else if ("auth".equals(response.getData().getType())) {
                                // An "auth" result here goes to onFactorsRequired, as in the
                                // verify flows, and not to onCheckSuccess as in the
                                // account-selection login.
                                view.onFactorsRequired(response.getData().getAuthWay(), response.getData().getFactorList());
                            } else if ("lock".equals(response.getData().getType())) {
                                view.showHint(response.getMsg());
                            }
                        }  else if (response.getCode() == 20020 || response.getCode() == 20024) {
                            view.clearInput();
                        }  else if (response.getCode() == 20025 || response.getCode() == 20026) {
                            view.showWarning(response.getMsg());
                        } else if (response.getCode() == 20022 || response.getCode() == 20003) {
                            view.showTip(response.getMsg());
                        } else if (response.getCode() == 20034) {
                            view.onCancel3();
                        } else if (response.getCode() == 200242){
                            view.showNotice(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                        }else {
                            view.showAlert(response.getMsg());
                        }
                    }

                    @Override
                    public void handleError(String errMsg) {
                        StatReporter.reportPv("sso_login_sms_code", 3,  beginTime);
                        view.showAlert(errMsg);
                    }

                    @Override
                    public void handleSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * Whether a colleague may help with the login: the client allows assisted login.
     */
    public boolean isAssistAvailable() {
        // The null check comes first, so a missing config gives false instead of throwing.
        return LoginConfig.getConfig() != null && LoginConfig.getConfig().isAssistedEnabled();
    }
}
