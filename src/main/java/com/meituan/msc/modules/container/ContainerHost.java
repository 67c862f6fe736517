package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Context;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.meituan.msc.common.perf.monitor.PerformanceMonitor;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.modules.api.keyboard.KeyboardHeightListener;
import com.meituan.msc.modules.page.BasePage;
import com.meituan.msc.modules.page.IPage;
import com.meituan.msc.modules.page.Page2;
import com.meituan.msc.modules.page.render.AppRouteParam;
import com.meituan.msi.bean.ActivityResultCallback;

/**
 * MSC与App容器间的交互
 */
@SuppressWarnings("PMD.ImplicitFunctionalInterface")
public interface ContainerHost {

    /**
     * 关闭当前页面
     * 如果当前页面是此Container的最后一个页面，则关闭Container
     */
    void finish();

    /**
     * 获取承载页面的Activity
     *
     * @return Activity
     */
    Activity getActivity();

    /**
     * 判断容器是否处于后台不可见的状态
     *
     * @return 容器是否处于后台状态
     */
    boolean isBackground();

    /**
     * 判断Container是否已经Attach过
     *
     * @return attached or not
     */
    boolean isAttached();

    /**
     * 获取Container的id
     *
     * @return containerId
     */
    int getContainerId();

    /**
     * 获取该ContainerHost所对应的Wrapper
     *
     * @return Wrapper
     */
    ContainerWrapper getWrapper();

    /**
     * 获取该Container的生命周期状态
     *
     * @return 状态标志位
     */
    @SuppressWarnings("PMD.AvoidDuplicateLiterals")
    Lifecycle.State getLifecycleState();

    /**
     * 容器是否正在销毁
     */
    boolean isFinishing2();

    @Deprecated
    Page2 getLegacyPage();

    void navigateTo(String url);

    /**
     * 获取当前显示的Page
     */
    IPage getCurrentPage();

    /**
     * 判断容器是否已经销毁
     */
    boolean isDestroyed();

    /**
     * 判断容器是否正在加载
     */
    boolean isLoading();

    /**
     * 设置LoadingState
     *
     * @param loadingState PageState
     * @return true for success
     */
    boolean setLoadingState(boolean loadingState);

    /**
     * 判断容器是否正在结束
     */
    boolean isFinishingSafe();

    void startPage(Intent intent, int requestCode, Bundle bundle, ActivityResultCallback callback);

    void setTitle(String title);

    void refresh();

    /**
     * 对应Activity的setResult方法
     *
     * @param resultCode resultCode
     * @param data       activity返回的数据
     */
    void setResult(int resultCode, Intent data);

    /**
     * Listeners added here are taken off again through removeApiHandler.
     */
    void addApiHandler(KeyboardHeightListener keyboardHeightListenerImpl);

    void addRouteParamCallback(AsyncResult<AppRouteParam> routeParamAsyncResult);

    void onBackgroundState();

    /**
     * The route of the launch was sent to the mini-program's JS.
     */
    void onAppRouteSent();

    void removeApiHandler(KeyboardHeightListener keyboardHeightListenerImpl);

    void recordTiming(long startParseSystemInfo, int sceneType);

    /**
     * BaseContainer reads extras and the data string from this intent and treats null as absent.
     */
    Intent getIntent();

    /**
     * The fragment that shows a widget container; null for a container of its own screen.
     */
    Fragment getFragment();

    ViewGroup.LayoutParams createLayoutParams(BasePage page);

    PerformanceMonitor getPerformanceMonitor();

    /**
     * 是否以Widget形式嵌入宿主页面
     */
    boolean isWidget();

    Context getContext();
}
