/*
 * Drives an image-captcha view through one of two server flows, chosen by the captchaType given at
 * construction. The login flow is used when captchaType equals ImgAuthCodeFragment.DEFAULT_FROM,
 * and the device-based flow is used otherwise. fetchCaptcha and verifyCaptcha only dispatch: each
 * calls one request method, which builds the request, sends it through CaptchaApi and maps the
 * reply onto CaptchaView calls. Every request takes its start time from SystemClock.uptimeMillis
 * and reports a page-view statistic with the response code, or with the fixed value 3 when the
 * call itself fails. Each subscription is added to the inherited disposables collection.
 */
package com.meituan.ssologin.presenter;

import android.content.Context;
import android.os.SystemClock;

import com.meituan.ssologin.api.CaptchaApi;
import com.meituan.ssologin.impl.CaptchaManager;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.CaptchaRequest;
import com.meituan.ssologin.entity.request.VerifyIamImgCaptchaRequest;
import com.meituan.ssologin.entity.response.CheckCaptchaResponse;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.IamImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginImgCaptchaResponse;
import com.meituan.ssologin.network.RequestTransformers;
import com.meituan.ssologin.network.ResponseObserver;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.view.fragment.ImgAuthCodeFragment;
import com.meituan.ssologin.view.login.CaptchaView;

import io.reactivex.disposables.Disposable;

public class CaptchaPresenter extends BasePresenter {

    /**
     * All four request methods send their results here, calling it directly from their observers.
     */
    private CaptchaView view;

    private CaptchaApi captchaApi;

    /**
     * Fixed at construction and read by both dispatchers, so a single presenter stays on either
     * the login endpoints or the device endpoints for every call.
     */
    private int captchaType;

    public CaptchaPresenter(CaptchaView view, int captchaType){
        this.view = view;
        this.captchaType = captchaType;
        captchaApi = new CaptchaManager();
    }

    /**
     * 获取登录时验证码
     * @param context
     */
    public void fetchCaptcha(RiskRuleLoginContext context){
        // Example: a view built with DEFAULT_FROM sends the risk context to the login captcha
        // endpoint. Any other value ignores the context and asks for a captcha by the device id
        // held in AppInfo.
        if (captchaType == ImgAuthCodeFragment.DEFAULT_FROM){
            fetchLoginCaptcha(context);
        }else{
            fetchImgCaptchaByDevice(AppInfo.getInstance().getDeviceId());
        }
    }

    private void fetchImgCaptchaByDevice(String deviceId){
        // uptimeMillis is monotonic, so the elapsed time that reportPv derives from it does not
        // change when the wall clock changes.
        final long startTime = SystemClock.uptimeMillis();
        captchaApi.getIamImgCaptcha(deviceId)
                .compose(RequestTransformers.transformer())
                .subscribe(new ResponseObserver<IamImgCaptchaResponse>() {
                    @Override
                    public void handleSuccess(IamImgCaptchaResponse response) {
                        // This flow reads success from getStatus(), but every other branch reads
                        // the business code from getError().getCode().
                        StatReporter.reportPv("sso_get_pass_captcha", response.getStatus(), startTime);
                        // Status 200 shows the returned image, error code 20034 goes to onCancel3,
                        // and any other reply shows the generic retry message.
                        if (response.getStatus() == 200) {
                            view.showCaptchaImage(response.getData().getCaptcha());
                        } else if (response.getError().getCode() == 20034) {
                            view.onCancel3();
                        } else {
                            view.showCaptchaError("获取验证码失败，请重试");
                        }
                    }

                    @Override
                    public void handleError(String msg) {
                        // The value 3 is reported in place of a response code when the request
                        // fails before any response reaches handleSuccess.
                        StatReporter.reportPv("sso_get_pass_captcha", 3, startTime);
                        view.showCaptchaError("获取验证码失败，请重试");
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        // Registering the subscription lets the inherited disposables collection
                        // track it together with this presenter's other requests.
                        disposables.add(d);
                    }
                });
    }

    private void fetchLoginCaptcha(RiskRuleLoginContext context){
        CaptchaRequest request = new CaptchaRequest(context);
        final long startTime = SystemClock.uptimeMillis();
        captchaApi.getImgCaptcha(request)
                .compose(RequestTransformers.transformer())
                .subscribe(new ResponseObserver<LoginImgCaptchaResponse>() {
                    @Override
                    public void handleSuccess(LoginImgCaptchaResponse response) {
                        // The login flow reads getCode() on the response itself, whereas the
                        // device flow uses getStatus() and a nested error object.
                        StatReporter.reportPv("sso_get_captcha", response.getCode(), startTime);
                        if (response.getCode() == 200) {
                            view.showCaptchaImage(response.getData().getCaptcha());
                        } else if (response.getCode() == 20034){
                            view.onCancel3();
                        } else {
                            view.showCaptchaError("获取验证码失败，请重试");
                        }
                    }

                    @Override
                    public void handleError(String msg) {
                        StatReporter.reportPv("sso_get_captcha", 3, startTime);
                        view.showCaptchaError("获取验证码失败，请重试");
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * 校验验证码
     * @param context
     * @param token
     * @param requestId
     * @param captcha
     */
    public void verifyCaptcha(Context context, String token, String requestId, String captcha){
        // Both branches pass requestId. The login branch sends it together with the token, while
        // the device branch sends it as the captcha id with a fingerprint and never uses the
        // token.
        if (captchaType == ImgAuthCodeFragment.DEFAULT_FROM){
            checkCaptcha(token, requestId, captcha);
        }else{
            verifyImgCaptcha(context, requestId, captcha);
        }
    }

    public void verifyImgCaptcha(Context context, final String captchaId, String captcha){
        // Bundles the captcha id, the typed answer and the SsoUtils fingerprint of the given
        // context into one request body.
        VerifyIamImgCaptchaRequest request = new VerifyIamImgCaptchaRequest(captchaId, captcha, SsoUtils.getFingerprint(context));
        final long startTime = SystemClock.uptimeMillis();
        // Verification goes through transformerWithCallback(view), while fetching uses plain
        // transformer(), so only the verification calls hand the view to the transformer.
        captchaApi.verifyIamImgCaptcha(request)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<IamBaseResponse>() {
                    @Override
                    public void handleSuccess(IamBaseResponse response) {
                        StatReporter.reportPv("sso_verify_pass_captcha", response.getStatus(), startTime);
                        // Success only enables the confirm control. Error code 20034 goes to
                        // onCancel3, and any other failure shows the server's own error message.
                        if (response.getStatus() == 200){
                            view.enableConfirm();
                        }else if (response.getError().getCode() == 20034){
                            view.onCancel3();
                        } else {
                            view.showErrorText(response.getError().getMessage());
                        }
                    }

                    @Override
                    public void handleError(String msg) {
                        StatReporter.reportPv("sso_verify_pass_captcha", 3, startTime);
                        view.showErrorText("验证码校验失败，请重试");
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }
    /**
     * Sends the token, the request id and the typed answer to CaptchaApi.checkCaptcha for the
     * login flow.
     */
    public void checkCaptcha(String token, final String requestId, String captcha){
        final long startTime = SystemClock.uptimeMillis();
        captchaApi.checkCaptcha(token, requestId, captcha)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<CheckCaptchaResponse>() {
                    @Override
                    public void handleSuccess(CheckCaptchaResponse response) {
                        StatReporter.reportPv("sso_login_check_captcha", response.getCode(), startTime);
                        // The codes are tested in this order: 200 enables confirm; 1000 shows the
                        // fixed retry text; 121019 shows the server message and asks the view to
                        // refresh; 20034 goes to onCancel3; any other code shows the server
                        // message.
                        if (response.getCode() == 200){
                            view.enableConfirm();
                        } else if(response.getCode() == 1000){
                            view.showErrorText("验证码校验失败，请重试");
                        } else if (response.getCode() == 121019){
                            view.showErrorAndRefresh(response.getMsg());
                        } else if (response.getCode() == 20034){
                            view.onCancel3();
                        } else {
                            view.showErrorText(response.getMsg());
                        }
                    }

                    @Override
                    public void handleError(String msg) {
                        StatReporter.reportPv("sso_login_check_captcha", 3, startTime);
                        // A failed call shows the same fixed retry text as code 1000.
                        view.showErrorText("验证码校验失败，请重试");
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }
}
