/*
 * Submits a password reset for an OtpView. The account, new password and verification code are
 * sent together with the device id and a fingerprint taken from the given context. The reply's
 * status and error code decide which view method is called. A page-view statistic records the
 * status, or 3 when the request fails, and the subscription goes into the inherited disposables
 * collection.
 */
package com.meituan.ssologin.presenter;

import android.content.Context;
import android.os.SystemClock;

import com.meituan.ssologin.api.ResetPasswordApi;
import com.meituan.ssologin.impl.ResetPasswordService;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.request.ResetPasswordRequest;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.network.RequestTransformers;
import com.meituan.ssologin.network.ResponseObserver;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.view.login.OtpView;

import io.reactivex.disposables.Disposable;

public class PasswordResetPresenter extends BasePresenter {

    private ResetPasswordApi passwordApi;

    private OtpView view;

    public PasswordResetPresenter(OtpView view) {
        this.view = view;
        passwordApi = new ResetPasswordService();
    }

    public void resetPassword(final Context context, String account, String newPassword, String verifyCode) {
        // The device id comes from the AppInfo singleton, and the fingerprint comes from SsoUtils
        // using the caller's context.
        ResetPasswordRequest request = new ResetPasswordRequest(account, newPassword, verifyCode, AppInfo.getInstance().getDeviceId(), SsoUtils.getFingerprint(context));

        final long startTime = SystemClock.uptimeMillis();
        passwordApi.resetPassword(request)
                .compose(RequestTransformers.transformerWithCallback(view))
                .subscribe(new ResponseObserver<IamBaseResponse>() {
                    @Override
                    public void handleSuccess(IamBaseResponse response) {
                        StatReporter.reportPv("sso_password_reset", response.getStatus(), startTime);
                        // Status 200 clears the input. Otherwise the error code decides: 300012 is
                        // shown as a code error, 20034 goes to onCancel3, and any other code shows
                        // the server message as a tip.
                        if (response.getStatus() == 200) {
                            view.resetInput();
                        } else if (response.getError().getCode() == 300012) {
                            view.showCodeError(response.getError().getMessage());
                        } else if (response.getError().getCode() == 20034) {
                            view.onCancel3();
                        } else {
                            view.showTip(response.getError().getMessage());
                        }
                    }

                    @Override
                    public void handleError(String msg) {
                        StatReporter.reportPv("sso_password_reset", 3, startTime);
                        // A failed request shows the raw failure message instead of a fixed text.
                        view.showTip(msg);
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }
}
