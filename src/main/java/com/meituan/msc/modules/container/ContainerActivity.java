package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.common.perf.monitor.PerformanceMonitor;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.dev.aop.ContainerDebugAop;
import com.meituan.msc.modules.api.keyboard.KeyboardHeightListener;
import com.meituan.msc.jse.modules.core.DefaultBackPressHandler;
import com.meituan.msc.modules.container.intercept.MSCInstrumentation;
import com.meituan.msc.modules.app.CheckUpdateModule;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.EngineIntentHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.page.BasePage;
import com.meituan.msc.modules.page.IPage;
import com.meituan.msc.modules.page.Page2;
import com.meituan.msc.modules.page.PageManager;
import com.meituan.msc.modules.page.PageReporter2;
import com.meituan.msc.modules.page.render.AppRouteParam;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo2;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.bean.ActivityResultCallback;
import com.meituan.msi.dispather.EventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The container of one mini-program screen: it reads which mini-program and page the intent asks
 * for ({@code appId}, {@code targetPath}, from the intent's URI query or extras), binds the screen
 * to that mini-program's engine and tells the mini-program's JS which page to show
 * ("onAppRoute": {openType, path, query}).
 */
public class ContainerActivity extends BaseContainer implements MSCContainer, PageContainer {

    public static final String KEY_APP_ID = "appId";
    public static final String KEY_TARGET_PATH = "targetPath";
    public static final String KEY_CHECK_UPDATE_URL = "checkUpdateUrl";
    /**
     * The navigate type of the route a container opens with.
     */
    public static final int NAVIGATE_TYPE_LAUNCH = 1;

    private static final String TAG = "ContainerActivity";
    private static final String EVENT_APP_ROUTE = "onAppRoute";
    /**
     * Sets the launch flags of the mini-program pages the container opens (tab pages, relaunch).
     */
    private static final BaseIntentHandler INTENT_HANDLER = new MSCInstrumentation();

    private final long startTime = System.currentTimeMillis();
    private final PerformanceMonitor performanceMonitor = new PerformanceMonitor();
    private final List<KeyboardHeightListener> keyboardListeners = new CopyOnWriteArrayList<>();
    private final List<AsyncResult<AppRouteParam>> routeParamCallbacks = new CopyOnWriteArrayList<>();
    private String appId;
    private String targetPath;
    private MSCEngine engine;
    private volatile boolean loading;
    private volatile boolean destroyed;
    private ActivityResultCallback pendingResultCallback;
    private int pendingRequestCode;

    public ContainerActivity(ContainerWrapper wrapper) {
        setWrapper(wrapper);
    }

    /**
     * Returns false when the intent names no mini-program.
     */
    public boolean onCreate(Intent intent) {
        return onCreate(intent, null);
    }

    public boolean onCreate(Intent intent, @Nullable Bundle savedInstanceState) {
        appId = read(intent, KEY_APP_ID);
        targetPath = read(intent, KEY_TARGET_PATH);
        if (TextUtils.isEmpty(appId)) {
            MSCLogger.e(TAG, "no appId in", intent);
            return false;
        }
        engine = EngineHelper.obtainEngine(appId);
        activity = getActivity();
        initContainerId(savedInstanceState);
        engine.getActivityHolder().setActivity(getActivity());
        engine.setLaunchParams(LaunchParams.from(intent));
        engine.getModule(CheckUpdateModule.class).setCheckUpdateUrl(read(intent, KEY_CHECK_UPDATE_URL));
        engine.getModule(EngineConfigModule.class).setDefaultBackPressHandler(new DefaultBackPressHandler() {
            @Override
            public void onBackPressed() {
                finish();
            }
        });
        if (engine.getModule(MSIManagerModule.class) == null) {
            engine.registerModule(new MSIManagerModule());
        }
        setListener(engine.getContainerListener());
        launchReporter = LaunchReporter.create(engine, savedInstanceState != null, targetPath, isReload());
        attach();
        MSCLogger.i(TAG, "container created", appId, targetPath, engine.getId());
        ContainerDebugAop.onContainerCreate(this, savedInstanceState, startTime);
        openFirstPage();
        ContainerDebugAop.onContainerReady(this);
        PageReporter2.create().reportLaunch(this);
        return true;
    }

    /**
     * The page the intent names, else the mini-program's entry page once its meta info is known.
     */
    private void openFirstPage() {
        String path = targetPath;
        if (TextUtils.isEmpty(path)) {
            AppInfo2 appInfo = engine.getUpdateManager().getAppInfo();
            path = appInfo != null ? appInfo.getEntryPath() : null;
        }
        if (TextUtils.isEmpty(path)) {
            MSCLogger.w(TAG, "no page to open yet", appId);
            return;
        }
        dispatchPageCall(new LaunchEvent(isWidget() ? "widgetLaunch" : "appLaunch", launchPayload(path)),
                NAVIGATE_TYPE_LAUNCH, 0, path);
        AppRouteParam routeParam = new AppRouteParam(path, NAVIGATE_TYPE_LAUNCH, this);
        for (AsyncResult<AppRouteParam> callback : routeParamCallbacks) {
            callback.complete(routeParam);
        }
        routeParamCallbacks.clear();
    }

    private String launchPayload(String path) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("appId", appId);
            payload.put("path", path);
            payload.put("containerId", getContainerId());
        } catch (JSONException e) {
            MSCLogger.e(TAG, e, "launchPayload");
        }
        return payload.toString();
    }

    /**
     * A page call of the container's launch path: the engine hears the event, and the page it
     * names is opened (relaunched for the launch, pushed otherwise).
     */
    public void dispatchPageCall(LaunchEvent event, int pageType, int pageId, String pageUrl) {
        if (!ContainerDebugAop.interceptPageCall(this, event, pageType, pageId, pageUrl).proceed) {
            return;
        }
        engine.fireEvent(event.eventType, event.payload);
        if (!TextUtils.isEmpty(pageUrl)) {
            route(pageType == NAVIGATE_TYPE_LAUNCH ? "reLaunch" : "navigateTo", pageUrl);
        }
    }

    /**
     * The open pages of the container's engine.
     */
    public PageManager getPageManager() {
        return engine.getPageManager();
    }

    /**
     * Whether the container's view is in a window.
     */
    public boolean isViewAttached() {
        Activity activity = getActivity();
        return activity != null && activity.getWindow() != null
                && activity.getWindow().getDecorView().isAttachedToWindow();
    }

    /**
     * Whether the container was opened again to reload its mini-program.
     */
    public boolean isReload() {
        return EngineIntentHelper.isReloadIntent(getIntent());
    }

    /**
     * Tells the mini-program's JS to show the page at this path.
     */
    private void route(String openType, String path) {
        engine.path = path;
        EventDispatcher dispatcher = engine.eventDispatcher;
        if (dispatcher == null) {
            MSCLogger.w(TAG, "route not sent, no mini-program running", openType, path);
            return;
        }
        JSONObject route = new JSONObject();
        try {
            route.put("openType", openType);
            route.put("path", PathUtils.getPurePath(path));
            route.put("query", PathUtils.getQueryObject(PathUtils.getQuery(path)));
            route.put("containerId", getContainerId());
        } catch (JSONException e) {
            MSCLogger.e(TAG, e, "route", openType);
        }
        dispatcher.dispatchEvent(EVENT_APP_ROUTE, route.toString());
    }

    private static String read(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        String value = data != null && data.isHierarchical() ? data.getQueryParameter(key) : null;
        return TextUtils.isEmpty(value) ? intent.getStringExtra(key) : value;
    }

    @Override
    public MSCEngine getEngine() {
        return engine;
    }

    @Override
    public ContainerHost getContainerActivity() {
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getTargetPath() {
        return targetPath;
    }

    /**
     * The target path without its query.
     */
    public String getPagePath() {
        if (targetPath == null) {
            return null;
        }
        int query = targetPath.indexOf('?');
        return query < 0 ? targetPath : targetPath.substring(0, query);
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Shown in a widget rather than in its own screen.
     */
    @Override
    public boolean isWidget() {
        return containerWrapper instanceof MSCWidgetFragment;
    }

    public void onResume() {
        setPaused(false);
        notifyVisibilityChanged(true);
        ContainerStateManager.getInstance().onContainerResumed(getActivity(),
                getIntent() != null && getIntent().getBooleanExtra("isTabPage", false));
        ApiPortal portal = getApiPortal();
        if (portal != null) {
            portal.onResume();
        }
    }

    public void onPause() {
        setPaused(true);
        notifyVisibilityChanged(false);
        ApiPortal portal = getApiPortal();
        if (portal != null) {
            portal.onPause();
        }
    }

    /**
     * The screen is gone; the engine stays for the next screen of the mini-program.
     */
    public void onDestroy() {
        ContainerDebugAop.onContainerDestroy(this);
        destroyed = true;
        detach();
        ApiPortal portal = getApiPortal();
        if (portal != null) {
            portal.onDestroy();
        }
        if (engine != null && engine.getActivityHolder().getActivity() == getActivity()) {
            engine.getActivityHolder().setActivity(null);
        }
        destroy();
    }

    /**
     * The result of an activity this container started for an API.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback = pendingResultCallback;
        if (callback == null || requestCode != pendingRequestCode) {
            return false;
        }
        pendingResultCallback = null;
        callback.onActivityResult(resultCode, data);
        return true;
    }

    /**
     * Tells the keyboard listeners the soft keyboard's new height (0 when hidden).
     */
    public void onKeyboardHeightChanged(int heightPx, int orientation) {
        for (KeyboardHeightListener listener : keyboardListeners) {
            listener.onKeyboardHeightChanged(heightPx, orientation);
        }
    }

    private ApiPortal getApiPortal() {
        MSIManagerModule msi = engine != null ? engine.getModule(MSIManagerModule.class) : null;
        return msi != null ? msi.getApiPortal() : null;
    }

    @Override
    public void finish() {
        Activity activity = getActivity();
        if (activity != null && !isWidget()) {
            activity.finish();
        }
    }

    @Override
    public Activity getActivity() {
        return containerWrapper.getActivity();
    }

    @Override
    public Context getContext() {
        return containerWrapper.getActivity();
    }






    @Override
    public boolean isFinishing2() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /**
     * The container keeps no page object of the older form.
     */
    @Override
    public Page2 getLegacyPage() {
        return null;
    }

    @Override
    public void navigateTo(String url) {
        if (engine != null) {
            route("navigateTo", url);
        }
    }

    @Override
    public IPage getCurrentPage() {
        return engine != null ? engine.getPageManager().getTopPage() : null;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean setLoadingState(boolean loadingState) {
        boolean changed = loading != loadingState;
        loading = loadingState;
        return changed;
    }

    @Override
    public boolean isFinishingSafe() {
        return isFinishing2();
    }

    @Override
    public void startPage(Intent intent, int requestCode, Bundle bundle, ActivityResultCallback callback) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        pendingResultCallback = callback;
        pendingRequestCode = requestCode;
        INTENT_HANDLER.interceptIntent(activity, intent, false);
        activity.startActivityForResult(intent, requestCode, bundle);
    }

    @Override
    public void setTitle(String title) {
        Activity activity = getActivity();
        if (activity != null && !isWidget()) {
            activity.setTitle(title);
        }
    }

    /**
     * Opens the page shown again.
     */
    @Override
    public void refresh() {
        if (engine != null && !TextUtils.isEmpty(engine.path)) {
            route("redirectTo", engine.path);
        }
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    @Override
    public void addApiHandler(KeyboardHeightListener listener) {
        keyboardListeners.add(listener);
    }

    @Override
    public void removeApiHandler(KeyboardHeightListener listener) {
        keyboardListeners.remove(listener);
    }

    /**
     * A console shown over the container follows the soft keyboard like the APIs do.
     */
    public void addVConsole(KeyboardHeightListener console) {
        addApiHandler(console);
    }

    public void removeVConsole(KeyboardHeightListener console) {
        removeApiHandler(console);
    }

    @Override
    public void addRouteParamCallback(AsyncResult<AppRouteParam> routeParamAsyncResult) {
        routeParamCallbacks.add(routeParamAsyncResult);
    }

    @Override
    public void onBackgroundState() {
        onPause();
    }

    @Override
    public void recordTiming(long startTime, int sceneType) {
        performanceMonitor.mark("scene" + sceneType);
    }


    @Override
    public ViewGroup.LayoutParams createLayoutParams(BasePage page) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public PerformanceMonitor getPerformanceMonitor() {
        return performanceMonitor;
    }
}
