package com.meituan.android.mrn.container;

import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactRootView;
import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * 通用容器代理接口
 */
public interface MRNContainerDelegate {

    /**
     * 获取MRN View
     *
     * @return root view
     */
    ReactRootView getReactRootView();

    /**
     * 获取后退handler
     *
     * @return back button handler
     */
    com.facebook.react.modules.core.DefaultHardwareBackBtnHandler getBackButtonHandler();

    /**
     * 获取页面的js Module名称，例如“Main“
     *
     * @return page name
     */
    String getPageName();

    /**
     * 获取页面的Bundle名字
     *
     * @return bundle name
     */
    String getBundleName();

    /**
     * 获取页面加载参数，如LaunchOptions等
     *
     * @return launchOptions
     */
    Bundle getLaunchOptions();

    /**
     * 生命周期接口，对应Activity的onPause
     */
    void onPause();

    /**
     * 生命周期接口，对应Activity的onResume
     */
    void onResume();

    /**
     * 生命周期接口，对应Activity的onDestroy
     */
    void onDestroy();

    /**
     * 获取React Native Package列表
     *
     * @return packages
     */
    List<ReactPackage> getPackages();

    /**
     * 获取RootView加载时展示的LoadingView
     * @return loadingView
     */
    View getLoadingView();

    /**
     * 指示Bundle是否是首次加载
     * @return is first load
     */
    @Deprecated
    boolean isFirstLoad();

    /**
     * 指示Bundle是否命中Cached
     * @return is cached
     */
    @Deprecated
    boolean isCached();
    /**
     * 统计加载时间
     *
     * @return load duration
     */
    @Deprecated
    long getLoadDuration();
}
