/*
 * Interface for one page of the mini-program, joining the module runtime, presenter and view host
 * roles it extends. A page is identified by its int id and reports its size, status bar and
 * navigation bar heights. It hands out its renderer, page holder and web view holder. It also
 * takes pull-down refresh, tab bar state, overlay views, keyboard observers and API calls.
 */
package com.meituan.msc.modules.page;

import android.support.annotation.Size;
import android.view.View;

import com.meituan.msc.modules.manager.ModuleRuntime;
import com.meituan.msc.modules.page.pullicon.PullLoadingIconConfig;
import com.meituan.msc.modules.page.render.PageHolder;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.transition.PageTransitionConfig;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.page.IKeyBoardHeightChangeObserver;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * 描述一个页面
 */
public interface MSCPage extends ModuleRuntime, BasePresenter, PageViewHost {

    int getPageId();

    int getTabIndex();

    void setPageIndex(int pageIndex);

    int getPageWidth();

    int getPageHeight();

    int getStatusBarHeight();

    int getNavigationBarHeight();

    boolean isTabPage();

    /**
     * May return null, so callers check the result before using the tab host.
     */
    @Nullable
    TabPageHost getTabPageHost();

    PageHolder getPageHolder();

    PullLoadingIconConfig getPullLoadingIcon();

    PageTransitionConfig getPageTransition();

    RendererType getRendererType();

    BaseRenderer getRenderer();

    View getContentView();

    /**
     * The array is expected to hold exactly two ints, as the Size annotation declares.
     */
    void setPageSize(@Size(2) int[] size);

    /**
     * May return null, so callers check before reading the two entries stored by setPageSize.
     */
    @Nullable
    int[] getPageSize();

    boolean hasWebView();

    PageWebViewHolder getWebViewHolder();

    void invokeApi(int apiId, int callbackId, ApiContext apiContext);

    String getPath();

    Map<String, String> getQueryParams();

    PageConfig getPageConfig();

    boolean isLoaded();

    boolean isReady();

    /**
     * The page was closed; it takes no more calls.
     */
    boolean isDestroyed();

    /**
     * Shown as a part of a host screen (a widget) rather than as a page of the mini-program.
     */
    boolean isNotPage();

    NavigationBarController getNavigationBar();

    int getScrollTop();

    void setTabBarState(int currentPageTabIndex, int curIndex, boolean visible);

    void addOverlayView(View view, String traceId, int left, int top, int position);

    void setPageTransition(PageTransitionConfig transitionConfig);

    void addKeyboardObserver(IKeyBoardHeightChangeObserver observer);

    /**
     * Pairs with addKeyboardObserver; pass the same observer object that was added.
     */
    void removeKeyboardObserver(IKeyBoardHeightChangeObserver observer);

    void setHidden(boolean hidden);

    boolean isTransparent();

    void setBackgroundColor(int color);

    /**
     * Dark (true) or light text for what shows behind the page when it is pulled down.
     */
    void setBackgroundTextStyle(boolean dark);

    void startPullDownRefresh();

    void stopPullDownRefresh();

    /**
     * 是否为小程序启动时打开的首个页面
     */
    boolean isLaunchPage();
}
