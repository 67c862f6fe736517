/*
 * Implements one page of a container: a FrameLayout holding a pull-down-refresh layout whose
 * content is a PageViewWrapper around the renderer's view. Cover-view, overlay and attached views
 * are added on top. The constructor picks the renderer type and transition from the app config by
 * URL. loadUrl builds the route's report holder, sets up the renderer and calls loadPage, which
 * wires in the container, the reporter and renderer-specific setup before marking the page loaded.
 * As module runtime the page looks up its own page-level modules before the engine's. As
 * IRuntimeDelegate it feeds native views the render switches that MSCRenderConfig and
 * MSCRenderPageConfig give for its app, path and page id.
 */
package com.meituan.msc.modules.page;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.dev.aop.PagePathDebugAop;
import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.jse.bridge.JSInstance;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.dataprefetch.PrefetchHost;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleCallback;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.nativemodules.UIManagerHolder;
import com.meituan.msc.modules.page.pullicon.PullLoadingIconConfig;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.PageHolder;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.RendererView;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.page.transition.PageTransitionConfig;
import com.meituan.msc.modules.page.transition.PageTransitions;
import com.meituan.msc.modules.page.transition.TransitionView;
import com.meituan.msc.modules.page.view.CustomNavigationBar;
import com.meituan.msc.modules.page.view.PageViewWrapper;
import com.meituan.msc.modules.page.view.coverview.CoverViewNormalContainer;
import com.meituan.msc.modules.page.widget.SwipeRefreshLayout;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.ReportCommonParams;
import com.meituan.msc.render.rn.PageEventEmitter;
import com.meituan.msc.views.MSCRNView;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.MetricsStorage;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.page.IKeyBoardHeightChangeObserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A page in a container's page stack: the view that enters when the page is pushed and leaves when
 * it is popped. It holds the page's view (a pull-down-refresh layout around the view its renderer
 * draws into), answers the page APIs and is the module runtime of its page-level modules. Native
 * views drawn for the page read it as their runtime: its identity and the render switches that
 * the render configs give for its app and path.
 */
public class Page extends BasePage implements MSCPage, IRuntimeDelegate, TransitionView {

    private static final String TAG = "Page";

    private final MSCEngine engine;
    private final ContainerHost container;
    private final int pageId;
    private final String url;
    private final RendererType rendererType;
    private final boolean launchPage;
    private final SwipeRefreshLayout refreshLayout;
    private final PageViewWrapper pageView;
    /**
     * Page-level modules are keyed by their class and any extra types, read and written under the
     * page's lock; getModule checks them before the engine's modules.
     */
    private final Map<Class<?>, Object> modules = new HashMap<>();
    /**
     * Copy-on-write lists let observers be added or removed while another thread iterates, as
     * destroy does with lifecycle observers.
     */
    private final List<IKeyBoardHeightChangeObserver> keyboardObservers = new CopyOnWriteArrayList<>();
    private final List<IPageLifecycleCallback> lifecycleObservers = new CopyOnWriteArrayList<>();
    private final List<Runnable> wxsEnvReadyCallbacks = new CopyOnWriteArrayList<>();
    private final NavigationBarController navigationBar = new BarController();
    private PageHolder pageHolder;
    private PageTransitionConfig transitionConfig;
    private int pageIndex;
    /**
     * Holds [width, height] as given by setPageSize; while it is null, the page's own laid-out
     * size is used.
     */
    private int[] pageSize;
    private View attachedView;
    private CoverViewNormalContainer coverViewContainer;
    /**
     * Set at the end of loadPage or by setHasLoaded; isReady also requires that the page is not
     * destroyed.
     */
    private volatile boolean loaded;
    /**
     * When the page's route started: the page opened, or its renderer rebuilt.
     */
    private volatile long routeTime = System.currentTimeMillis();
    private volatile boolean destroyed;

    public Page(Context context, MSCEngine engine, ContainerHost container, int pageId, String url,
                boolean launchPage) {
        super(context);
        this.engine = engine;
        this.container = container;
        this.pageId = pageId;
        this.url = url;
        this.launchPage = launchPage;
        // Without an app config the page uses a WebView renderer and has no transition config.
        this.rendererType = engine.getAppConfig() != null
                ? engine.getAppConfig().getRendererTypeByPath(url) : RendererType.WEBVIEW;
        this.transitionConfig = engine.getAppConfig() != null
                ? PageTransitionConfig.fromConfig(url, engine.getAppConfig()) : null;
        pageView = new PageViewWrapper(context, engine, rendererType, url);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setContentView(pageView);
        refreshLayout.setEnabled(false);
        // A refresh sends onPullDownRefresh with the page id as JSON through the engine's
        // dispatcher; if the dispatcher is null, the gesture sends nothing.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                JSONObject data = new JSONObject();
                try {
                    data.put("pageId", pageId);
                } catch (JSONException e) {
                    MSCLogger.e(TAG, e, "onRefresh");
                }
                EventDispatcher dispatcher = engine.eventDispatcher;
                if (dispatcher != null) {
                    dispatcher.dispatchEvent("onPullDownRefresh", data.toString());
                }
            }
        });
        // The refresh layout is the first child, so cover views, overlays and attached views added
        // later draw above it.
        addView(refreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the page's renderer and has it draw the page at the page's URL.
     */
    public void loadUrl() {
        // The route's PageHolder goes to the wrapper before initRenderer, and loadPage needs the
        // renderer that initRenderer makes, so these steps keep this order.
        pageView.setupAppPage(createAppPage(url, launchPage, getRouteParams(url), false));
        pageView.initRenderer();
        loadPage(pageView.getRenderer(), url, routeTime);
        PagePathDebugAop.showPagePathOverlay(pageView, getContext());
    }

    /**
     * Has the renderer draw the page at this URL, for the route started at routeTime (the page
     * opened, or rebuilt after its renderer was lost).
     */
    public void loadPage(BaseRenderer renderer, String url, long routeTime) {
        renderer.setContainerDelegate(container);
        // From here pageHolder is the renderer's reporter, not the holder createAppPage made; the
        // route's start time is set on it before render start is marked.
        pageHolder = renderer.getReporter();
        pageHolder.setPageStartTime(routeTime);
        pageView.setContentUrl(url);
        // A native renderer gets this page as the runtime delegate of its React context, an event
        // emitter tagged with the page id and a host resume, and its view is initialised with this
        // page.
        if (renderer instanceof UIManagerHolder) {
            ((UIManagerHolder) renderer).getUIManagerModule().getReactContext().setRuntimeDelegate(this);
            ((UIManagerHolder) renderer).getUIManagerModule().getEventDispatcher().setEventEmitter(new PageEventEmitter(engine, pageId));
            ((UIManagerHolder) renderer).getUIManagerModule().getReactContext().onHostResume();
            ((MSCRNView) renderer.getRendererView().getWebView()).init(this, null);
        }
        // Render start is marked after the native setup and before the WebView's prepareRender.
        pageHolder.markRenderStart();
        // A WebView renderer is given the page path, the engine's page-frame URL and the page's
        // stack index, and is prepared in the ATTACHED state for this container.
        if (renderer instanceof MSCWebViewRenderer) {
            MSCWebViewRenderer webViewRenderer = (MSCWebViewRenderer) renderer;
            webViewRenderer.setPagePath(url);
            webViewRenderer.setPageFrameUrl(MSCWebViewRenderer.getPageFrameUrl(engine));
            webViewRenderer.prepareRender(pageIndex, MSCWebViewRenderer.State.ATTACHED, container);
        }
        // loaded means loadPage has run, not that the renderer has finished drawing.
        loaded = true;
        MSCLogger.i(TAG, "page loaded", pageId, url, rendererType);
    }

    /**
     * The holder a route to this page at this URL reports through: the page's tags and the route's.
     */
    public PageHolder createAppPage(String url, boolean isLaunchPage, Map<String, Object> routeParams, boolean isSSR) {
        // Route params are added after renderType, so a route key with the same name overwrites
        // the tag; getRouteParams adds pageId and query.
        ReportCommonParams params = ReportCommonParams.createForPage(engine, null, url, isSSR, isLaunchPage, false)
                .put("renderType", rendererType.toString());
        for (Map.Entry<String, Object> entry : routeParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return new PageHolder(params, url);
    }

    /**
     * The params of a route to this page at this URL: the page's id and the URL's query.
     */
    public Map<String, Object> getRouteParams(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageId", pageId);
        params.put("query", PathUtils.getQuery(url));
        return params;
    }

    /**
     * The next loadUrl reports the route from this time; callers of loadPage pass their own time.
     */
    public void setRouteTime(long routeTime) {
        this.routeTime = routeTime;
    }

    /**
     * The page's route starts over: the reports of the last one are let go until the page loads
     * again.
     */
    public void resetRouteState() {
        // While pageHolder is null, handleException and reportMessage still log but send no
        // report.
        pageHolder = null;
    }

    public void setHasLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * The layer over the page's content that holds its cover views; made with the first one.
     */
    public ViewGroup getCoverViewContainer() {
        // The layer is made on the first call and added as the last child at that moment, so it
        // draws above the refresh layout; later calls return the same layer.
        if (coverViewContainer == null) {
            coverViewContainer = new CoverViewNormalContainer(getContext());
            addView(coverViewContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return coverViewContainer;
    }

    public MSCEngine getEngine() {
        return engine;
    }

    public ContainerHost getContainer() {
        return container;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public String getPagePath() {
        // getPagePath strips the query with PathUtils, while getPath returns the URL as given,
        // query included.
        return PathUtils.getPurePath(url);
    }

    @Override
    public String getPath() {
        return url;
    }

    @Override
    public Map<String, String> getQueryParams() {
        String query = PathUtils.getQuery(url);
        // An empty query gives a new empty map instead of calling parseQuery.
        return TextUtils.isEmpty(query) ? new HashMap<String, String>() : PathUtils.parseQuery(query);
    }

    @Override
    public RendererType getRendererType() {
        return rendererType;
    }

    @Override
    public BaseRenderer getRenderer() {
        return pageView.getRenderer();
    }

    @Override
    public int getTabIndex() {
        return -1;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getPageWidth() {
        // A size set through setPageSize wins over the view's own size, which Android reports as 0
        // before layout.
        return pageSize != null ? pageSize[0] : getWidth();
    }

    @Override
    public int getPageHeight() {
        return pageSize != null ? pageSize[1] : getHeight();
    }

    @Override
    public int getStatusBarHeight() {
        return DisplayUtil.getStatusBarHeight();
    }

    @Override
    public int getNavigationBarHeight() {
        // A fullscreen page has no bar, so the bar height counts as 0; hiding the bar makes the
        // page fullscreen.
        return pageView.isFullscreen() ? 0 : CustomNavigationBar.getFixedHeight();
    }

    @Override
    public boolean isTabPage() {
        return engine.getAppConfig() != null && engine.getAppConfig().isTabPage(url);
    }

    @Nullable
    @Override
    public TabPageHost getTabPageHost() {
        return null;
    }

    @Override
    public PageHolder getPageHolder() {
        return pageHolder;
    }

    @Override
    public PullLoadingIconConfig getPullLoadingIcon() {
        return engine.getAppConfig() != null ? PullLoadingIconConfig.fromUpdateConfig(url, engine.getAppConfig()) : null;
    }

    @Override
    public PageTransitionConfig getPageTransition() {
        return transitionConfig;
    }

    @Override
    public void setPageTransition(PageTransitionConfig transitionConfig) {
        this.transitionConfig = transitionConfig;
    }

    /**
     * How the page enters its container when pushed: the push style of its transition config.
     */
    @Override
    public LayoutTransition getPushTransition() {
        return PageTransitions.createPushTransition(transitionConfig);
    }

    /**
     * How the page leaves its container when popped: the pop style of its transition config.
     */
    @Override
    public LayoutTransition getPopTransition() {
        // Unlike the push transition, the pop transition is built with this page.
        return PageTransitions.createPopTransition(transitionConfig, this);
    }

    @Override
    public View getContentView() {
        BaseRenderer renderer = getRenderer();
        RendererView view = renderer != null ? renderer.getRendererView() : null;
        // Each step may be null: no renderer or no renderer view gives null.
        return view != null ? view.getContentView() : null;
    }

    @Override
    public void setPageSize(@Size(2) int[] size) {
        pageSize = size;
    }

    @Nullable
    @Override
    public int[] getPageSize() {
        return pageSize;
    }

    @Override
    public boolean hasWebView() {
        return getRenderer() instanceof MSCWebViewRenderer;
    }

    @Override
    public PageWebViewHolder getWebViewHolder() {
        return null;
    }

    /**
     * API calls reach pages through the engine's MSI portal; a call handed to the page itself has
     * no API to run.
     */
    @Override
    public void invokeApi(int apiId, int callbackId, ApiContext apiContext) {
        MSCLogger.w(TAG, "api call handed to the page", pageId, apiId, callbackId);
        // Every call fails here; for example, api 5 on page 2 fails with the message "no api 5 on
        // page 2" and an internal error result.
        apiContext.onError("no api " + apiId + " on page " + pageId, ApiResultSender.internalError(800000500));
    }

    @Override
    public PageConfig getPageConfig() {
        return null;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean isReady() {
        return loaded && !destroyed;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isNotPage() {
        // A page in a widget container reports that it is not a page.
        return container.isWidget();
    }

    @Override
    public NavigationBarController getNavigationBar() {
        return navigationBar;
    }

    @Override
    public int getScrollTop() {
        View content = getContentView();
        // Scroll top is the content view's scrollY, or 0 while there is no content view.
        return content != null ? content.getScrollY() : 0;
    }

    @Override
    public void setTabBarState(int currentPageTabIndex, int curIndex, boolean visible) {
        MSCLogger.d(TAG, "page has no tab bar", pageId, currentPageTabIndex, curIndex, visible);
    }

    @Override
    public void addOverlayView(View view, String traceId, int left, int top, int position) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = top;
        view.setTag(traceId);
        // A view that already has a parent is removed from it first, because Android's addView
        // throws for a view that has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The index is clamped to [0, childCount]. For example, position 10 with 3 children adds
        // at index 3, the end, and -1 adds at the front.
        addView(view, Math.max(0, Math.min(position, getChildCount())), params);
    }

    @Override
    public void addKeyboardObserver(IKeyBoardHeightChangeObserver observer) {
        keyboardObservers.add(observer);
    }

    @Override
    public void removeKeyboardObserver(IKeyBoardHeightChangeObserver observer) {
        keyboardObservers.remove(observer);
    }

    public List<IKeyBoardHeightChangeObserver> getKeyboardObservers() {
        return keyboardObservers;
    }

    @Override
    public void setHidden(boolean hidden) {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public void setBackgroundTextStyle(boolean dark) {
        refreshLayout.setBackgroundTextStyle(dark);
    }

    @Override
    public void startPullDownRefresh() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void stopPullDownRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean isLaunchPage() {
        return launchPage;
    }

    @Override
    public void attachView(View view, com.meituan.msi.page.IPage.LifecycleListener lifecycleListener) {
        // Only one attached view is kept: attaching removes the previous one first.
        detachView();
        attachedView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void detachView() {
        if (attachedView != null) {
            removeView(attachedView);
            attachedView = null;
        }
    }

    @Override
    public View getPageView() {
        return pageView;
    }

    /**
     * Unlike BasePage, which returns the page itself, this hands out the wrapper that holds the
     * renderer's view.
     */
    @Override
    public View getView() {
        return pageView;
    }

    @Override
    public Object invokeFunction(String moduleId, String method, JSONArray argsArr, ModuleCallback callback) {
        // Module calls from native views go to the engine's modules, not to the page-level ones in
        // this page's map.
        return engine.invokeMethod(null, moduleId, method, argsArr, callback);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getModule(Class<T> moduleClass) {
        Object module = modules.get(moduleClass);
        // A page-level module registered under the class wins; otherwise the engine's module is
        // returned, so a page module shadows the engine's for this page only.
        return module != null ? (T) module : engine.getModule(moduleClass);
    }

    @Override
    public synchronized void attachModule(@Nullable ModuleBase moduleInstance) {
        if (moduleInstance != null) {
            // Only the instance's own class becomes a key here; attachModuleTypes adds the extra
            // type keys.
            modules.put(moduleInstance.getClass(), moduleInstance);
        }
    }

    @Override
    public synchronized void attachModuleTypes(@Nullable ModuleBase moduleInstance, Class... moduleTypes) {
        if (moduleInstance == null) {
            return;
        }
        attachModule(moduleInstance);
        for (Class type : moduleTypes) {
            modules.put(type, moduleInstance);
        }
    }

    /**
     * The page is closed: its renderer lets go of its view, its data prefetch is dropped and the page
     * leaves its container (with its pop transition).
     */
    @Override
    public void destroy() {
        // Teardown runs once; any later call returns at this flag.
        if (destroyed) {
            return;
        }
        destroyed = true;
        BaseRenderer renderer = getRenderer();
        // The renderer is read before the wrapper lets go of it, so it can still be shut down
        // below.
        pageView.detachRenderer();
        if (renderer instanceof UIManagerHolder) {
            ((UIManagerHolder) renderer).getUIManagerModule().getReactContext().onHostDestroy();
        }
        if (renderer instanceof MSCWebViewRenderer) {
            ((MSCWebViewRenderer) renderer).destroy();
        }
        // Each lifecycle observer hears onPageDestroy with a fresh MetricsStorage.
        for (IPageLifecycleCallback observer : lifecycleObservers) {
            observer.onPageDestroy(pageId, new MetricsStorage());
        }
        // The engine's prefetch host, when there is one, drops the data it keeps for this page id.
        PrefetchHost prefetchHost = engine.getModule(PrefetchHost.class);
        if (prefetchHost != null) {
            prefetchHost.onPageDestroy(pageId);
        }
        synchronized (this) {
            modules.clear();
        }
        // Removing by index from the parent comes last, after the renderer, observers, prefetch
        // and modules are done.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeViewAt(((ViewGroup) getParent()).indexOfChild(this));
        }
        MSCLogger.i(TAG, "page destroyed", pageId, url);
    }

    @Override
    public String getAppId() {
        return engine.getAppId();
    }

    @Override
    public String getAppVersion() {
        return engine.getRuntimeConfig().getAppVersion();
    }

    @Override
    public Activity getCurrentActivity() {
        return container.getActivity();
    }

    @Override
    public void handleException(Exception e) {
        MSCLogger.e(TAG, e, "native view error", pageId, url);
        if (pageHolder != null) {
            pageHolder.record("msc.page.native.exception").addTag("message", String.valueOf(e.getMessage())).send();
        }
    }

    @Override
    public void reportMessage(String message) {
        MSCLogger.w(TAG, "native view message", pageId, message);
        if (pageHolder != null) {
            pageHolder.record("msc.page.native.message").addTag("message", message).send();
        }
    }

    @Override
    public IFileModule getFileModule() {
        return engine.getModule(IFileModule.class);
    }

    @Override
    public ApiPortal getApiPortal() {
        MSIManagerModule msi = engine.getModule(MSIManagerModule.class);
        // Null when the engine has no MSI module; otherwise the engine's shared portal, built on
        // first use.
        return msi != null ? msi.getApiPortal() : null;
    }

    /**
     * The page's views run no JS of their own here: the mini-program's JS runs in the service.
     */
    @Override
    public JSInstance getMainThreadJSInstance() {
        return null;
    }

    @Override
    public JSInstance getWxsThreadJSInstance() {
        return null;
    }

    @Override
    public void registerOnWxsEnvReadyCallback(Runnable callback) {
        wxsEnvReadyCallbacks.add(callback);
    }

    @Override
    public void unregisterOnWxsEnvReadyCallback(Runnable callback) {
        wxsEnvReadyCallbacks.remove(callback);
    }

    @Override
    public void addKeyboardChangeObserver(IKeyBoardHeightChangeObserver observer) {
        addKeyboardObserver(observer);
    }

    @Override
    public void addPageLifecycleCallbackObserver(IPageLifecycleCallback observer) {
        lifecycleObservers.add(observer);
    }

    @Override
    public boolean allowTouchEventIntercept() {
        // The render switches below ask the render configs mostly by app id and pure page path;
        // the MSCRenderPageConfig ones also take the page id.
        return MSCRenderConfig.isTouchEventInterceptorWhitelisted(getAppId(), getPagePath());
    }

    @Override
    public boolean disableAligned(String feature) {
        List<String> disabled = MSCRenderConfig.getDisableAlignedList(getAppId(), getPagePath());
        // A null list means no feature is disabled.
        return disabled != null && disabled.contains(feature);
    }

    @Override
    public boolean disableAutoHeightMinMaxHeightList() {
        return MSCRenderPageConfig.isAutoHeightMinMaxDisabled(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean disableCustomFlushFix() {
        return MSCRenderPageConfig.isCustomFlushFixDisabled(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean disableCustomScrollLeftFix() {
        return MSCRenderPageConfig.isCustomScrollLeftFixDisabled(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean disableCustomUpdateOptimize() {
        return MSCRenderPageConfig.isCustomUpdateOptimizeDisabled(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean disableItemTypeNPEFix() {
        return MSCRenderPageConfig.isItemTypeNPEFixDisabled(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean disableRichTextHandleInvalidText() {
        return MSCRenderPageConfig.isRichTextInvalidTextDisabled(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean disableSwiperWhiteScreenFix() {
        return MSCRenderPageConfig.isSwiperWhiteScreenFixDisabled(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean disableWxsExtension() {
        return MSCRenderPageConfig.isWxsExtensionDisabled(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean enableCssAnimate() {
        return MSCRenderPageConfig.isCssAnimatePage(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean enableCustomList() {
        // Custom lists are on unless the page config disables them for this page id and app; the
        // path plays no part.
        return !MSCRenderPageConfig.isCustomDisabled(pageId, getAppId());
    }

    @Override
    public boolean enableCustomListPreRender() {
        return MSCRenderPageConfig.isCustomListPreRender(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean enableCustomRichTextReuseFix() {
        return MSCRenderPageConfig.isCustomRichTextReuseFix(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean enableCustomStickyObserverFix() {
        // This switch and the other getEnable ones are keyed by page id alone.
        return MSCRenderPageConfig.getEnableCustomStickyObserverFix(pageId);
    }

    @Override
    public boolean enableLazyLoadBdcBugFix() {
        return MSCRenderConfig.isLazyLoadBdcBugFixEnabled(getAppId());
    }

    @Override
    public boolean enableLazyLoadLeakFix() {
        return MSCRenderConfig.isLazyLoadLeakFixEnabled(getAppId(), getPagePath());
    }

    @Override
    public boolean enableLazyLoadScrollTopFix() {
        return MSCRenderConfig.isLazyLoadScrollTopFixEnabled(getAppId(), getPagePath());
    }

    @Override
    public boolean enableLimitedRefreshScroll() {
        return MSCRenderPageConfig.isLimitedRefreshScroll(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean enableNestedStopFix() {
        return MSCRenderPageConfig.isNestedStopFixPage(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean enableNewBoxShadow() {
        return MSCRenderPageConfig.isBoxShadowPage(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean enablePagePath() {
        return MSCRenderPageConfig.isPagePathInList(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean enablePositionModify() {
        return MSCRenderPageConfig.isPositionModifyPage(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean enableRListMultipleClassnameFix() {
        return MSCRenderPageConfig.getEnableRListMultipleClassnameFix(pageId);
    }

    @Override
    public boolean enableRefreshFix() {
        return MSCRenderConfig.isRefreshFixEnabled(getAppId(), getPagePath());
    }

    @Override
    public boolean enableSwiperBackView() {
        return MSCRenderPageConfig.isSwiperBackViewPage(pageId, getAppId(), getPagePath());
    }

    @Override
    public boolean enableSwiperMultiple() {
        return MSCRenderConfig.isSwiperMultipleEnabled(getAppId(), getPagePath());
    }

    @Override
    public boolean enableSwiperObserverFix() {
        return MSCRenderPageConfig.getEnableSwiperObserverFix(pageId);
    }

    /**
     * The bar over the page: its title is the container's title.
     */
    private class BarController implements NavigationBarController {

        private boolean visible = true;
        private boolean backEnabled = true;

        @Override
        public Rect getBounds() {
            // Visible bounds run from the bottom of the status bar down by the bar height. For
            // example, a 60 px status bar and a 132 px bar give top 60 and bottom 192 across the
            // page width; a hidden bar gives an empty Rect.
            return visible ? new Rect(0, getStatusBarHeight(), getWidth(), getStatusBarHeight() + getNavigationBarHeight())
                    : new Rect();
        }

        @Override
        public void show() {
            setVisible(true);
        }

        @Override
        public void hide() {
            setVisible(false);
        }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
            // Hiding the bar makes the wrapper fullscreen, which also makes getNavigationBarHeight
            // return 0.
            pageView.setFullscreen(!visible);
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public void setBackEnabled(boolean enabled) {
            backEnabled = enabled;
        }

        @Override
        public void setTitle(String title) {
            container.setTitle(title);
        }

        @Override
        public void setColors(int frontColor, int backgroundColor) {
            // The background colour goes to the refresh layout.
            refreshLayout.setBackgroundColor(backgroundColor);
        }
    }
}
