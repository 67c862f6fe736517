package com.dianping.titans.ui;

/**
 * 内置导航栏回调接口
 */
public interface TitansCallbacks {

    /**
     * TitleBar初始化回调
     */
    void onTitleBarInit();

    /**
     * 导航Back点击回调
     */
    void onBackPressed();

    /**
     * 分享clicked回调
     */
    public void onShareClicked();
}
