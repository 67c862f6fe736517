package com.meituan.msc.jse.bridge;

import android.app.Activity;

import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.page.IKeyBoardHeightChangeObserver;

/**
 * What a page's native views ask of the mini-program runtime that hosts them: page identity, the
 * runtime's feature switches, error reporting, and the JS instances the page talks to.
 */
public interface IRuntimeDelegate {

    int getPageId();

    String getAppId();

    String getAppVersion();

    String getPagePath();

    Activity getCurrentActivity();

    void handleException(Exception e);

    void reportMessage(String message);

    <T> T getModule(Class<T> moduleClass);

    IFileModule getFileModule();

    ApiPortal getApiPortal();

    JSInstance getMainThreadJSInstance();

    JSInstance getWxsThreadJSInstance();

    void registerOnWxsEnvReadyCallback(Runnable callback);

    void unregisterOnWxsEnvReadyCallback(Runnable callback);

    void addKeyboardChangeObserver(IKeyBoardHeightChangeObserver observer);

    /**
     * The observer hears the page's lifecycle; one that intercepts keeps the event from the page.
     */
    void addPageLifecycleCallbackObserver(IPageLifecycleCallback observer);

    /**
     * The renderer that draws the page.
     */
    BaseRenderer getRenderer();

    boolean allowTouchEventIntercept();

    boolean disableAligned(String feature);

    boolean disableAutoHeightMinMaxHeightList();

    boolean disableCustomFlushFix();

    boolean disableCustomScrollLeftFix();

    boolean disableCustomUpdateOptimize();

    boolean disableItemTypeNPEFix();

    boolean disableRichTextHandleInvalidText();

    boolean disableSwiperWhiteScreenFix();

    boolean disableWxsExtension();

    boolean enableCssAnimate();

    boolean enableCustomList();

    boolean enableCustomListPreRender();

    boolean enableCustomRichTextReuseFix();

    boolean enableCustomStickyObserverFix();

    boolean enableLazyLoadBdcBugFix();

    boolean enableLazyLoadLeakFix();

    boolean enableLazyLoadScrollTopFix();

    boolean enableLimitedRefreshScroll();

    boolean enableNestedStopFix();

    boolean enableNewBoxShadow();

    boolean enablePagePath();

    boolean enablePositionModify();

    boolean enableRListMultipleClassnameFix();

    boolean enableRefreshFix();

    boolean enableSwiperBackView();

    boolean enableSwiperMultiple();

    boolean enableSwiperObserverFix();
}
