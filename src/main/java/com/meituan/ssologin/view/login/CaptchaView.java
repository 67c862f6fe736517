/*
 * Callbacks for captcha image and code results; ImgAuthCodeFragment implements them together with
 * ProgressCallback's onStart2, onFinish and onCancel3.
 */
package com.meituan.ssologin.view.login;

import com.meituan.ssologin.network.ProgressCallback;

public interface CaptchaView extends ProgressCallback {
    void showCaptchaImage(String base64Image);

    void showCaptchaError(String message);

    void showErrorText(String message);

    void enableConfirm();

    void showErrorAndRefresh(String message);
}
