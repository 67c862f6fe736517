/*
 * Drives the login view through associate-assisted login, request-code retrieval, face
 * verification and phone-and-account checks. Each is one network request whose reply becomes view
 * callbacks. Every request goes through LoginService or CheckPhoneService and a
 * RequestTransformers transformer. It is then subscribed with a ResponseObserver whose Disposable
 * joins the inherited disposables, so dispose can cancel it. Each reply's code, or 3 on a network
 * failure, is reported to StatReporter with a start time taken just before sending. checkAssisted
 * stores a 200 reply that hasAssistedSuccess and loginAssisted later read, so checkAssisted must
 * succeed before loginAssisted runs.
 */
package com.meituan.ssologin.presenter;

import android.os.SystemClock;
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
import com.meituan.ssologin.network.RequestTransformers;
import com.meituan.ssologin.network.ResponseObserver;
import com.meituan.ssologin.RenewalTgcContext;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.view.login.LoginView;

/**
 * Keeps one view and two service objects for its whole life; the only state carried between calls
 * is assistedResponse.
 */
public class AuthListPresenter extends BasePresenter {

    /**
     * Despite the field names, this is the LoginService behind the assisted, request-code and
     * login calls; every method except checkPhoneAndMis uses it.
     */
    private LoginService repository;
    private LoginView view;
    /**
     * CheckPhoneService instance, used only by checkPhoneAndMis.
     */
    private CheckPhoneApi loginService;
    /**
     * Holds the latest checkAssisted reply with code 200. It is null until one arrives and is
     * never cleared, so a later non-200 reply leaves the earlier 200 reply in place.
     */
    private AssociateAssistedRequestCodeResponseVO assistedResponse;

    public AuthListPresenter(LoginView view) {
        this.view = view;
        repository = new LoginService();
        loginService = new CheckPhoneService();
    }

    /**
     * Returns true only when a 200 reply is stored and its data has status 1; a stored reply with
     * status 0 or 2 still gives false.
     */
    public boolean hasAssistedSuccess(){
        return assistedResponse!=null && assistedResponse.getData()!=null && assistedResponse.getData().getStatus() == 1;
    }

    /**
     * Asks the server for the associate-assisted code of the account. With silience true it uses
     * transformer() without the view and only stores or logs the reply, so the view is never told
     * anything. Otherwise it uses transformerWithCallback(view) and also shows the reply's URL
     * through showAccountError, the server error through showError, or a -1 network error.
     */
    public void checkAssisted(String account,final boolean silience){
        long startTime = SystemClock.uptimeMillis();
        if(silience){
            repository.associateAssistedRequestCode(account)
                    .compose(RequestTransformers.transformer())
                    .subscribe(new ResponseObserver<AssociateAssistedRequestCodeResponseVO>() {
                        @Override
                        public void handleSuccess(AssociateAssistedRequestCodeResponseVO response) {
                            // The reply's own code is reported, so a 200 and a 500 stay apart in
                            // the stats; transport failures use 3 instead.
                            StatReporter.reportPv("sso_check_sociate_assisted",response.getCode(),startTime);
                            if (response.getCode() == 200) {
                                assistedResponse = response;
                            }else{
                                Log.d("AuthListPresenter","checkAssisted code="+response.getCode());
                            }
                        }

                        @Override
                        public void handleError(String error) {
                            StatReporter.reportPv("sso_check_sociate_assisted",3,startTime);
                        }

                        @Override
                        public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                            // Registering the subscription lets dispose cancel it if the screen
                            // goes away before the reply arrives.
                            disposables.add(d);
                        }
                    });
        }else{
            repository.associateAssistedRequestCode(account)
                    .compose(RequestTransformers.transformerWithCallback(view))
                    .subscribe(new ResponseObserver<AssociateAssistedRequestCodeResponseVO>() {
                        @Override
                        public void handleSuccess(AssociateAssistedRequestCodeResponseVO response) {
                            StatReporter.reportPv("sso_check_sociate_assisted",response.getCode(),startTime);
                            if (response.getCode() == 200) {
                                assistedResponse = response;
                                // A 200 reply is expected to carry data; the URL from it is what
                                // the view displays.
                                view.showAccountError(response.getData().getUrl());
                            }else{
                                view.showError(response.getCode(),response.getMsg());
                                Log.d("AuthListPresenter","checkAssisted code="+response.getCode());
                            }
                        }

                        @Override
                        public void handleError(String error) {
                            StatReporter.reportPv("sso_check_sociate_assisted",3,startTime);
                            // A network failure reaches the view as code -1 with a fixed message,
                            // while the stats record 3.
                            view.showError(-1,"网络异常");
                        }

                        @Override
                        public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                            disposables.add(d);
                        }
                    });
        }
    }

    public void loginAssisted(String account, RiskRuleLoginContext riskRuleLoginContext){
        SsoUtils.log(this,"loginAssisted account="+account);
        LoginUserVO loginUserVO = new LoginUserVO(riskRuleLoginContext,account,assistedResponse.getData().getTicket());
        // The tgc details are copied into the request only when RenewalTgcContext has them.
        // TgcLoginPresenter.getSsoIdAuth stores them when the server answers with type auth.
        // Otherwise these fields stay unset.
        if(RenewalTgcContext.hasTgcInfo()) {
            loginUserVO.setAuthStyle(RenewalTgcContext.authStyle);
            loginUserVO.setClientId(RenewalTgcContext.clientId);
            loginUserVO.setTgc(RenewalTgcContext.tgc);
        }
        long startTime = SystemClock.uptimeMillis();
        repository.confirmLoginUser(loginUserVO)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<LoginResponse>() {
                    @Override
                    public void handleSuccess(LoginResponse response) {
                        StatReporter.reportPv("sso_auth_associate_assisted",response.getCode(),startTime);
                        SsoUtils.log(this,"loginAssisted code="+response.getCode()+"&msg="+response.getMsg());
                        if (response.getCode() == 200) {
                            view.onLoginSuccess(response);
                        } else if (response.getCode() == 200242) {
                            view.showNotice(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                        } else {
                            view.showError(response.getCode(),response.getMsg());
                            SsoUtils.log("AuthListPresenter","checkYodaCode ="+response.getCode());
                        }
                    }

                    @Override
                    public void handleError(String error) {
                        StatReporter.reportPv("sso_auth_associate_assisted",3,startTime);
                        view.showError(-1,"网络异常");
                    }

                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * Fetches a request code for the account. On 200, the code and the caller's type go together
     * to showMessage, so type only travels through to the view and never changes the request.
     */
    public void getYodaCode(String accountName, RiskRuleLoginContext riskRuleLoginContext,final int type){
        long startTime = SystemClock.uptimeMillis();
        repository.getYodaCode(accountName,riskRuleLoginContext)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<YodaCodeResponse>() {

                    @Override
                    public void handleSuccess(YodaCodeResponse response) {
                        StatReporter.reportPv("sso_get_request_code",response.getCode(),startTime);
                        SsoUtils.log(this,"getYodaCode code="+response.getCode()+"&msg="+response.getMsg());
                        if (response.getCode() == 200) {
                            SsoUtils.log(this,"getYodaCode code="+response.getData().getRequestCode()+"&type"+type);
                            view.showMessage(response.getData().getRequestCode(),type);
                        }else{
                            view.showError(response.getCode(),response.getMsg());
                            Log.d("AuthListPresenter","getYodaCode code="+response.getCode());
                        }
                    }

                    @Override
                    public void handleError(String error) {
                        StatReporter.reportPv("sso_get_request_code",3,startTime);
                        view.showError(-1,"网络异常");
                    }

                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * Logs in with account, verification code and sequence id through loginUser. Reply handling
     * matches loginAssisted, with stats under sso_verify_face.
     */
    public void verifyFace(String accountName,String verifyCode,String seqId, RiskRuleLoginContext riskRuleLoginContext){
        LoginUserVO loginUserVO = new LoginUserVO(accountName,verifyCode,seqId,riskRuleLoginContext);
        if(RenewalTgcContext.hasTgcInfo()) {
            loginUserVO.setAuthStyle(RenewalTgcContext.authStyle);
            loginUserVO.setClientId(RenewalTgcContext.clientId);
            loginUserVO.setTgc(RenewalTgcContext.tgc);
        }
        long startTime = SystemClock.uptimeMillis();
        repository.loginUser(loginUserVO)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<LoginResponse>() {
                    @Override
                    public void handleSuccess(LoginResponse response) {
                        StatReporter.reportPv("sso_verify_face",response.getCode(),startTime);
                        SsoUtils.log(this,"checkYodaCode code="+response.getCode()+"&msg="+response.getMsg());
                        if (response.getCode() == 200) {
                            view.onLoginSuccess(response);
                        } else if (response.getCode() == 200242) {
                            view.showNotice(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                        } else {
                            view.showError(response.getCode(),response.getMsg());
                            Log.d("AuthListPresenter","checkYodaCode ="+response.getCode());
                        }
                    }

                    @Override
                    public void handleError(String error) {
                        StatReporter.reportPv("sso_verify_face",3,startTime);
                        view.showError(-1,"网络异常");
                    }

                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * Builds the same request body and tgc fields as verifyFace but sends it to verifyLoginUser.
     * Code 200 goes to onLoginFailed, 200242 to showNotice, other codes to showError, and network
     * failures to showError with -1.
     */
    public void deviceVerifyFace(String accountName,String verifyCode,String seqId,RiskRuleLoginContext riskRuleLoginContext){
        LoginUserVO loginUserVO = new LoginUserVO(accountName,verifyCode,seqId,riskRuleLoginContext);
        if(RenewalTgcContext.hasTgcInfo()) {
            loginUserVO.setAuthStyle(RenewalTgcContext.authStyle);
            loginUserVO.setClientId(RenewalTgcContext.clientId);
            loginUserVO.setTgc(RenewalTgcContext.tgc);
        }
        long startTime = SystemClock.uptimeMillis();
        repository.verifyLoginUser(loginUserVO)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<LoginResponse>() {
                    @Override
                    public void handleSuccess(LoginResponse response) {
                        StatReporter.reportPv("sso_device_verify_face",response.getCode(),startTime);
                        if (response.getCode() == 200) {
                            view.onLoginFailed(response);
                        } else if (response.getCode() == 200242) {
                            view.showNotice(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                        } else {
                            view.showError(response.getCode(),response.getMsg());
                            SsoUtils.log("AuthListPresenter","checkYodaCode ="+response.getCode());
                        }
                    }

                    @Override
                    public void handleError(String error) {
                        StatReporter.reportPv("sso_device_verify_face",3,startTime);
                        view.showError(-1,"网络异常");
                    }

                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * Checks that the phone and the account belong together. misId goes into the captcha field
     * only when non-empty, so null or "" leaves captcha unset. Reply codes map to view actions:
     * 200 calls showLoading, 20020 or 20024 call hideLoading, and 20034 calls onCancel3. Every
     * other code, 20025 and 20026 included, shows the server message through showLoginError.
     */
    public void checkPhoneAndMis(String phone, String account,RiskRuleLoginContext context,String misId){
        CheckedPhoneAndMisRequest misRequest = new CheckedPhoneAndMisRequest();
        misRequest.setAccount(account);
        misRequest.setMobile(phone);
        if(!TextUtils.isEmpty(misId)){
            misRequest.setCaptcha(misId);
        }
        misRequest.setContext(context);
        // The timestamp is taken after the request object is built, so only the network call lies
        // between it and the report.
        long startTime = SystemClock.uptimeMillis();
        loginService.checkPhoneAndMis(misRequest)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<CheckedPhoneAndMisResponse>() {
                    @Override
                    public void handleSuccess(CheckedPhoneAndMisResponse data) {
                        SsoUtils.log(this,"checkedPhoneAndMis code="+data.getCode()+"&msg="+data.getMsg());
                        StatReporter.reportPv("sso_check_phone_and_mis",data.getCode(),startTime);
                        if(data.getCode() == 200){
                            view.showLoading();
                        }else if(data.getCode() == 20020
                                || data.getCode() == 20024){
                            view.hideLoading();
                        } else if(data.getCode() == 20025
                                || data.getCode() == 20026){
                            view.showLoginError(data.getMsg());
                        } else if(data.getCode() == 20034){
                            view.onCancel3();
                        }else{
                            view.showLoginError(data.getMsg());
                        }
                    }

                    @Override
                    public void handleError(String error) {
                        StatReporter.reportPv("sso_check_phone_and_mis",3,startTime);
                        // Unlike the other requests here, a network failure passes the observer's
                        // own error text to the view instead of a fixed -1 message.
                        view.showLoginError(error);
                    }

                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }
                });
    }
}
