package com.meituan.ssologin.view.api;

import com.meituan.ssologin.retrofit.RequestCallback;

/**
 * 图形验证码组件的界面接口
 */
public interface ImgAuthCodeView extends RequestCallback {

    /**
     * 显示图形验证码
     * @param base64ImgData base64编码的图形验证码图片
     */
    void setCaptchaImage(String base64ImgData);

    /**
     * 提示图形验证码加载失败
     * @param message 错误消息
     */
    void onCaptchaError(String message);

    /**
     * 提示图形验证码错误
     * @param message 错误消息
     */
    void showError(String message);

    /**
     * 提示图形验证码验证正确
     */
    void showSuccess();

    /**
     * 提示图形验证码错误，并刷新验证码
     * @param errorMsg 错误消息
     */
    void showErrorAndRefresh(String errorMsg);
}
