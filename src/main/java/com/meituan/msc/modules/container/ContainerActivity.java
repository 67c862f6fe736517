/*
 * Drives one mini-program screen for its ContainerWrapper. onCreate reads appId, targetPath and
 * checkUpdateUrl from the intent, obtains the engine for that appId, wires its modules, back
 * handling and keyboard listeners, and starts engine.launch with a ContainerLaunchParam task. That
 * task picks the launch path, registers a route callback and calls openFirstPage, which fires the
 * launch event, launches the first page record and completes every waiting route callback with a
 * reLaunch route. onResume, onPause and onDestroy keep the engine's back handler, activity holder,
 * API portal and keyboard watcher in step with this screen, and onDestroy clears only what still
 * points at this container.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.perf.monitor.PerformanceMonitor;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.launch.ContainerTask;
import com.meituan.msc.modules.launch.PathCheckTask;
import com.meituan.msc.modules.launch.SetLaunchPathTask;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.dev.aop.ContainerDebugAop;
import com.meituan.msc.modules.api.keyboard.KeyboardHeightListener;
import com.meituan.msc.modules.api.keyboard.KeyboardHeightProvider;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycle;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleIPCUtils;
import com.meituan.msc.modules.api.msi.api.KeyboardApi;
import com.meituan.msc.modules.api.msi.navigation.MiniProgramApi;
import com.meituan.msc.jse.modules.core.DefaultBackPressHandler;
import com.meituan.msc.modules.container.intercept.MSCInstrumentation;
import com.meituan.msc.modules.app.CheckUpdateModule;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.EngineIntentHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.dataprefetch.PrefetchHost;
import com.meituan.msc.modules.api.ApiException;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.page.BasePage;
import com.meituan.msc.modules.page.IPage;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.Page2;
import com.meituan.msc.modules.page.PageManager;
import com.meituan.msc.modules.page.PageReporter2;
import com.meituan.msc.modules.page.PageStackManagerImpl;
import com.meituan.msc.modules.page.history.PageRecord;
import com.meituan.msc.modules.page.transition.PageTransitionConfig;
import com.meituan.msc.modules.page.render.AppRouteParam;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.bean.ActivityResultCallback;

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

    /**
     * These keys are looked up in the intent URI's query first and in the string extras second
     * (see read).
     */
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_TARGET_PATH = "targetPath";
    public static final String KEY_CHECK_UPDATE_URL = "checkUpdateUrl";
    /**
     * The navigate type of the route a container opens with.
     */
    public static final int NAVIGATE_TYPE_LAUNCH = 1;

    private static final String TAG = "ContainerActivity";
    /**
     * Sets the launch flags of the mini-program pages the container opens (tab pages, relaunch).
     */
    private static final BaseIntentHandler INTENT_HANDLER = new MSCInstrumentation();

    /**
     * Taken when the container object is built, before onCreate, and handed to the debug hook as
     * the creation start.
     */
    private final long startTime = System.currentTimeMillis();
    private final PerformanceMonitor performanceMonitor = new PerformanceMonitor();
    /**
     * Copy-on-write lists let listeners or callbacks be added or removed while a notification loop
     * is iterating.
     */
    private final List<KeyboardHeightListener> keyboardListeners = new CopyOnWriteArrayList<>();
    /**
     * Route callbacks wait here until openFirstPage has a route to complete them with.
     */
    private final List<AsyncResult<AppRouteParam>> routeParamCallbacks = new CopyOnWriteArrayList<>();
    private String appId;
    private String targetPath;
    private MSCEngine engine;
    private PageStackManagerImpl pageStackManager;
    /**
     * Volatile so that a write from one thread is seen by a reader on any other thread.
     */
    private volatile boolean loading;
    private volatile boolean destroyed;
    /**
     * Holds one pending result at a time; a second startPage replaces both the callback and its
     * request code.
     */
    private ActivityResultCallback pendingResultCallback;
    private KeyboardHeightProvider keyboardHeightProvider;
    private DefaultBackPressHandler backPressHandler;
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
        // Both values may come from the URI query or from extras; targetPath may stay null.
        appId = read(intent, KEY_APP_ID);
        targetPath = read(intent, KEY_TARGET_PATH);
        // Without an appId, nothing is bound or registered and the caller gets false.
        if (TextUtils.isEmpty(appId)) {
            MSCLogger.e(TAG, "no appId in", intent);
            return false;
        }
        // The engine must exist before anything below touches its modules, holder or launch.
        engine = EngineHelper.obtainEngine(appId);
        pageStackManager = new PageStackManagerImpl(this, engine, null);
        activity = getActivity();
        initContainerId(savedInstanceState);
        // Lets engine code reach the current activity; onDestroy clears it only if it still points
        // at this screen.
        engine.getActivityHolder().setActivity(getActivity());
        engine.setLaunchParams(LaunchParams.from(intent));
        engine.getModule(CheckUpdateModule.class).setCheckUpdateUrl(read(intent, KEY_CHECK_UPDATE_URL));
        // The handler is kept in a field so onResume can reinstall it and onDestroy can clear it
        // only if the engine still holds this one.
        engine.getModule(EngineConfigModule.class).setDefaultBackPressHandler(backPressHandler = new DefaultBackPressHandler() {
            @Override
            public void onBackPressed() {
                // With 3 pages, back pops to the second; with 1 page, or if navigateBack throws,
                // the screen is finished.
                if (pageStackManager.getPageCount() > 1) {
                    try {
                        pageStackManager.navigateBack(1, true, pageStackManager.getCurrentPageId());
                        return;
                    } catch (ApiException e) {
                        MSCLogger.e(TAG, e, "navigateBack");
                    }
                }
                finish();
            }
        });
        // The module is registered only when missing, so a reused engine keeps the MSI module it
        // already has.
        if (engine.getModule(MSIManagerModule.class) == null) {
            engine.registerModule(new MSIManagerModule());
        }
        setListener(engine.getContainerListener());
        addApiHandler(new KeyboardApi.KeyboardHeightListenerImpl(engine, this));
        // The reporter learns whether the screen was restored from saved state and whether this is
        // a reload.
        launchReporter = LaunchReporter.create(engine, savedInstanceState != null, targetPath, isReload());
        attach();
        MSCLogger.i(TAG, "container created", appId, targetPath, engine.getId());
        ContainerDebugAop.onContainerCreate(this, savedInstanceState, startTime);
        sendLifecycleEvent(MSCAppLifecycle.MSC_WILL_ENTER_APP_LIFECYCLE);
        // The launch completes asynchronously; this callback reports a failure and sends the
        // matching lifecycle event.
        engine.launch(new ContainerLaunchParam(this), targetPath).whenComplete((tasks, error) -> {
            if (error != null) {
                // One level of wrapping is removed; a cause that is not an AttachmentInfo is
                // wrapped with error code -1.
                Throwable cause = error.getCause() != null ? error.getCause() : error;
                launchReporter.reportLoadResult(getContext(), engine,
                        cause instanceof AttachmentInfo ? (AttachmentInfo) cause : new AttachmentInfo(cause));
            }
            sendLifecycleEvent(error != null ? MSCAppLifecycle.MSC_LAUNCH_FAIL_APP_LIFECYCLE
                    : MSCAppLifecycle.MSC_DID_ENTER_APP_LIFECYCLE);
        });
        ContainerDebugAop.onContainerReady(this);
        PageReporter2.create().reportLaunch(this);
        return true;
    }

    /**
     * The launch task of the container: once the launch has settled the page to open (the checked
     * path when path checks are on, else the launch path), the container opens it and hands on its
     * route for the launch's AppRouteTask to send.
     */
    public static class ContainerLaunchParam extends ContainerTask {

        public ContainerLaunchParam(ContainerActivity container) {
            super("ContainerLaunchParam", container);
        }

        @Override
        protected AsyncResult<AppRouteParam> createTask(@NonNull ContainerHost containerHost, TaskRunner taskRunner) {
            // The chosen task returns the page path the launch settled on, which may be empty.
            String path = MSCConfig.isPathCheckEnabled() ? taskRunner.executeTask(PathCheckTask.class)
                    : taskRunner.executeTask(SetLaunchPathTask.class);
            AsyncResult<AppRouteParam> result = new AsyncResult<>();
            // The callback must be registered before openFirstPage, because openFirstPage
            // completes and then clears the registered callbacks; one added later would never
            // complete.
            containerHost.addRouteParamCallback(result);
            ((ContainerActivity) containerHost).openFirstPage(path);
            return result;
        }
    }

    /**
     * The page the launch settled on, else the mini-program's entry page once its meta info is
     * known.
     */
    private void openFirstPage(String launchPath) {
        String path = launchPath;
        // An empty launch path falls back to the entry path from the app's meta info.
        if (TextUtils.isEmpty(path)) {
            AppInfo appInfo = engine.getUpdateManager().getAppInfo();
            path = appInfo != null ? appInfo.getEntryPath() : null;
        }
        // With no path at all, nothing opens and the waiting route callbacks stay uncompleted.
        if (TextUtils.isEmpty(path)) {
            MSCLogger.w(TAG, "no page to open yet", appId);
            return;
        }
        // A widget and a full screen send different event names, but the payload and launch
        // handling are the same.
        dispatchPageCall(new LaunchEvent(isWidget() ? "widgetLaunch" : "appLaunch", launchPayload(path)),
                NAVIGATE_TYPE_LAUNCH, 0, path);
        // The launch returns the first page's record; its pageId ties the prefetch results and the
        // route to that page.
        PageRecord first = pageStackManager.getPageStack().launch(path);
        // The launch's data prefetch is kept under the container's id (LaunchTaskManager); its results go to this page.
        engine.getModule(PrefetchHost.class).attachToPage(getContainerId(), first.pageId);
        // The first page always goes out as a "reLaunch" route of the launch navigate type.
        AppRouteParam routeParam = new AppRouteParam(routeJson("reLaunch", path, first.pageId), NAVIGATE_TYPE_LAUNCH, this);
        // Every waiting callback gets the same route object, and the list is then emptied so no
        // callback completes twice.
        for (AsyncResult<AppRouteParam> callback : routeParamCallbacks) {
            callback.complete(routeParam);
        }
        routeParamCallbacks.clear();
    }

    /**
     * Tells the mini-program's lifecycle observers (in this process, and in the main one when the
     * container runs in a mini-program process) where the container is; the parent is the
     * mini-program that opened it, if any.
     */
    private void sendLifecycleEvent(MSCAppLifecycle lifecycle) {
        // The source app id is the mini-program that opened this one, and is null when the intent
        // lacks it.
        MSCAppLifecycleIPCUtils.sendLifecycleEvent(read(getIntent(), MiniProgramApi.KEY_SOURCE_APP_ID), null, null,
                lifecycle, appId, getContext());
    }

    /**
     * On a JSONException the error is logged and whatever was already put is returned.
     */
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
     * names is opened (relaunched for the launch, through the launch's route; pushed otherwise).
     */
    public void dispatchPageCall(LaunchEvent event, int pageType, int pageId, String pageUrl) {
        // The debug hook can stop the page call before the engine hears it.
        if (!ContainerDebugAop.interceptPageCall(this, event, pageType, pageId, pageUrl).proceed) {
            return;
        }
        engine.fireEvent(event.eventType, event.payload);
        // A launch call only records the path on the engine, since the route is sent separately;
        // another type with a non-empty url pushes the page, and an empty url only fires the
        // event.
        if (pageType == NAVIGATE_TYPE_LAUNCH) {
            engine.path = pageUrl;
        } else if (!TextUtils.isEmpty(pageUrl)) {
            navigateTo(pageUrl);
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
        // The window and the decor view are both checked, so a screen that is not attached yet
        // reads false.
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
     * The pages of this container.
     */
    public PageStackManagerImpl getPageStackManager() {
        return pageStackManager;
    }

    /**
     * The route JSON the mini-program's JS hears with "onAppRoute".
     */
    private String routeJson(String openType, String path, int pageId) {
        JSONObject route = new JSONObject();
        try {
            route.put("openType", openType);
            // The path and the query are split apart by PathUtils, so the JS gets the query as an
            // object beside the bare path.
            route.put("path", PathUtils.getPurePath(path));
            route.put("query", PathUtils.getQueryObject(PathUtils.getQuery(path)));
            route.put("containerId", getContainerId());
            route.put("pageId", pageId);
        } catch (JSONException e) {
            MSCLogger.e(TAG, e, "route", openType);
        }
        return route.toString();
    }

    private static String read(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        // Only hierarchical URIs are read, because Uri.getQueryParameter throws on an opaque one.
        // An empty query value falls back to the extra of the same key.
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
        // For example "pages/index?id=3" gives "pages/index", and a path without '?' is returned
        // as it is.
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
        // The wrapper's type alone decides this, and it changes the event name, keyboard handling,
        // title and finish behavior.
        return containerWrapper instanceof MSCWidgetFragment;
    }

    public void onResume() {
        setPaused(false);
        // Another screen of the same engine may have installed its own back handler, so this one
        // is put back on resume.
        EngineConfigModule engineConfig = engine != null ? engine.getModule(EngineConfigModule.class) : null;
        if (engineConfig != null && backPressHandler != null) {
            engineConfig.setDefaultBackPressHandler(backPressHandler);
        }
        notifyVisibilityChanged(true);
        // The tab flag is read from the intent's "isTabPage" extra, and is false when that extra
        // is absent.
        ContainerStateManager.getInstance().onContainerResumed(getActivity(),
                getIntent() != null && getIntent().getBooleanExtra("isTabPage", false));
        ApiPortal portal = getApiPortal();
        if (portal != null) {
            portal.onResume();
        }
        watchKeyboard();
    }

    /**
     * Measures the soft keyboard of the screen once its window is up; each new height goes to
     * {@link #onKeyboardHeightChanged}.
     */
    private void watchKeyboard() {
        final Activity activity = getActivity();
        // Widgets and screens without a window get no keyboard measuring.
        if (activity == null || activity.getWindow() == null || isWidget()) {
            return;
        }
        // The provider and its listener are created once and reused on every resume.
        if (keyboardHeightProvider == null) {
            keyboardHeightProvider = new KeyboardHeightProvider(activity);
            keyboardHeightProvider.setListener(new KeyboardHeightListener() {
                @Override
                public void onKeyboardHeightChanged(int heightPx, int orientation) {
                    ContainerActivity.this.onKeyboardHeightChanged(heightPx, orientation);
                }
            });
        }
        // A local copy lets the posted runnable keep working after onDestroy nulls the field; the
        // destroyed check then keeps it from showing.
        final KeyboardHeightProvider provider = keyboardHeightProvider;
        // Posting defers show() until the decor view's queue runs, after the current resume work.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    provider.show();
                }
            }
        });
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
        // The leave event is sent before the destroyed flag is set and before anything is
        // released.
        if (engine != null) {
            sendLifecycleEvent(MSCAppLifecycle.MSC_WILL_LEAVE_APP_LIFECYCLE);
        }
        destroyed = true;
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
            keyboardHeightProvider = null;
        }
        if (pageStackManager != null) {
            pageStackManager.release();
        }
        detach();
        ApiPortal portal = getApiPortal();
        if (portal != null) {
            portal.onDestroy();
        }
        // The holder is cleared only when it still holds this activity, so a newer screen of the
        // same engine keeps its own.
        if (engine != null && engine.getActivityHolder().getActivity() == getActivity()) {
            engine.getActivityHolder().setActivity(null);
        }
        EngineConfigModule engineConfig = engine != null ? engine.getModule(EngineConfigModule.class) : null;
        // Likewise, the back handler is cleared only if it is still this container's handler.
        if (engineConfig != null && engineConfig.getDefaultBackPressHandler() == backPressHandler) {
            engineConfig.setDefaultBackPressHandler(null);
        }
        destroy();
    }

    /**
     * The result of an activity this container started for an API.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback = pendingResultCallback;
        // A missing callback or a different request code returns false, so the caller can route
        // the result elsewhere.
        if (callback == null || requestCode != pendingRequestCode) {
            return false;
        }
        // The callback is cleared before it runs, so it fires at most once.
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

    /**
     * Closes the screen; the shown page's transition config may give the screen's exit animation.
     */
    @Override
    public void finish() {
        Activity activity = getActivity();
        if (activity != null && !isWidget()) {
            // The exit transition is applied right after finish(), using the top page's transition
            // config, or null when there is none.
            activity.finish();
            MSCPage top = pageStackManager != null ? pageStackManager.getTopPage() : null;
            PageTransitionConfig.applyContainerPopTransition(activity, top != null ? top.getPageTransition() : null);
        }
    }

    @Override
    public Activity getActivity() {
        return containerWrapper.getActivity();
    }

    @Override
    public Fragment getFragment() {
        // Only a wrapper that is itself a Fragment yields one; any other wrapper gives null.
        return containerWrapper instanceof Fragment ? (Fragment) containerWrapper : null;
    }

    @Override
    public Context getContext() {
        return containerWrapper.getActivity();
    }






    @Override
    public boolean isFinishing2() {
        Activity activity = getActivity();
        // A missing activity counts as finishing.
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
        // Before onCreate has built the stack, or after it returned false, this call does nothing.
        if (pageStackManager == null) {
            return;
        }
        try {
            pageStackManager.navigateTo(url, pageStackManager.getCurrentPageId());
        } catch (ApiException e) {
            MSCLogger.e(TAG, e, "navigateTo", url);
        }
    }

    @Override
    public IPage getCurrentPage() {
        return pageStackManager != null ? pageStackManager.getCurrentPage() : null;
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
        // Returns whether the state changed: true to true gives false, and false to true gives
        // true.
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
        // The callback and its code are stored before the activity starts, so the result can be
        // matched in onActivityResult.
        pendingResultCallback = callback;
        pendingRequestCode = requestCode;
        // The intent handler may change the intent's flags or extras before it is started.
        INTENT_HANDLER.interceptIntent(activity, intent, false);
        activity.startActivityForResult(intent, requestCode, bundle);
    }

    @Override
    public void setTitle(String title) {
        Activity activity = getActivity();
        // A widget does not change the host activity's title.
        if (activity != null && !isWidget()) {
            activity.setTitle(title);
        }
    }

    /**
     * Opens the page shown again.
     */
    @Override
    public void refresh() {
        MSCPage page = pageStackManager != null ? pageStackManager.getCurrentPage() : null;
        if (page == null) {
            return;
        }
        try {
            // Redirecting to the current page's own path and id replaces it with a fresh copy of
            // the same page.
            pageStackManager.redirectTo(page.getPath(), page.getPageId());
        } catch (ApiException e) {
            MSCLogger.e(TAG, e, "refresh", page.getPath());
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

    /**
     * The launch's route reached the mini-program's JS: the launch time is recorded and a widget
     * is ready.
     */
    @Override
    public void onAppRouteSent() {
        if (launchReporter != null) {
            // The reporter records the time the route went out.
            launchReporter.recordLaunch(engine, System.currentTimeMillis());
        }
        if (isWidget()) {
            ((MSCWidgetFragment) containerWrapper).onLaunched();
        }
    }

    @Override
    public void onBackgroundState() {
        onPause();
    }

    @Override
    public void recordTiming(long startTime, int sceneType) {
        // The mark is named from the scene type, so scene type 2 gives "scene2".
        performanceMonitor.mark("scene" + sceneType);
    }


    @Override
    public ViewGroup.LayoutParams createLayoutParams(BasePage page) {
        // Pages fill the container; inside an MSCActivity they start below its top offset.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (getActivity() instanceof MSCActivity) {
            params.topMargin = ((MSCActivity) getActivity()).getTopOffset();
        }
        return params;
    }

    @Override
    public PerformanceMonitor getPerformanceMonitor() {
        return performanceMonitor;
    }
}
