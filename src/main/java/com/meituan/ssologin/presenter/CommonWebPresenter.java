/*
 * Runs the associate-assisted lookup and the confirm-login request for an AuthResultView,
 * reporting each reply code, or 3 on network errors, to StatReporter. checkAssisted stores a 200
 * reply and shows its URL through showToast. loginAssisted then takes the ticket from that stored
 * reply, so the two must run in that order. Both subscriptions go into the inherited disposables
 * so that dispose cancels them. No tgc fields are added to this login request.
 */
package com.meituan.ssologin.presenter;

import android.os.SystemClock;

import com.meituan.ssologin.impl.LoginService;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.network.RequestTransformers;
import com.meituan.ssologin.network.ResponseObserver;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.view.login.AuthResultView;

public class CommonWebPresenter extends BasePresenter{
    private AuthResultView view;
    private LoginService repository;
    /**
     * Set only by a 200 checkAssisted reply and null before one arrives; loginAssisted reads it
     * and getAssociateResponse exposes it.
     */
    private AssociateAssistedRequestCodeResponseVO associateResponse;

    public CommonWebPresenter(AuthResultView view){
        this.view = view;
        repository = new LoginService();
    }

    public void checkAssisted(String account){
        long startTime = SystemClock.uptimeMillis();
        repository.associateAssistedRequestCode(account)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<AssociateAssistedRequestCodeResponseVO>() {
                    @Override
                    public void handleSuccess(AssociateAssistedRequestCodeResponseVO response) {
                        StatReporter.reportPv("sso_check_sociate_assisted",response.getCode(),startTime);
                        // An exception here, such as a 200 reply with no data, is reported as stat
                        // code 2 and printed, and the view gets no message.
                        try{
                            if (response.getCode() == 200) {
                                SsoUtils.log("CommonWebPresenter","checkAssisted url="+response.getData().getUrl());
                                associateResponse = response;
                                view.showToast(response.getData().getUrl());
                            }else{
                                view.showError(response.getCode(),response.getMsg());
                                SsoUtils.log("CommonWebPresenter","checkAssisted code="+response.getCode());
                            }
                        }catch (Exception e){
                            StatReporter.reportPv("sso_check_sociate_assisted",2,startTime);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void handleError(String error) {
                        StatReporter.reportPv("sso_check_sociate_assisted",3,startTime);
                        view.showError(-1,"网络已断开，请连接后重试");
                    }

                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    public void loginAssisted(String account, RiskRuleLoginContext riskRuleLoginContext){
        SsoUtils.log(this,"loginAssisted account="+account);
        // associateResponse is read directly, so a 200 checkAssisted reply must already be stored;
        // its ticket is what confirmLoginUser sends.
        LoginUserVO loginUserVO = new LoginUserVO(riskRuleLoginContext,account,associateResponse.getData().getTicket());
        long startTime = SystemClock.uptimeMillis();
        repository.confirmLoginUser(loginUserVO)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<LoginResponse>() {
                    @Override
                    public void handleSuccess(LoginResponse response) {
                        StatReporter.reportPv("sso_auth_associate_assisted",response.getCode(),startTime);
                        SsoUtils.log(this,"loginAssisted code="+response.getCode());
                        if (response.getCode() == 200) {
                            view.onLoginSuccess(response);
                        } else if (response.getCode() == 200242) {
                            view.showWarning(response.getData().getTodoCheckUrl() == null ? "" : response.getData().getTodoCheckUrl());
                        } else {
                            view.showFailure(response.getCode(),response.getMsg());
                            SsoUtils.log(this,"checkYodaCode ="+response.getCode());
                        }
                    }

                    @Override
                    public void handleError(String error) {
                        StatReporter.reportPv("sso_auth_associate_assisted",3,startTime);
                        view.showFailure(-1,"网络异常");
                    }

                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    public AssociateAssistedRequestCodeResponseVO getAssociateResponse() {
        return associateResponse;
    }
}
