/*
 * Debug and profiling hooks around the container's lifecycle and page dispatch, each returning
 * AopResult.proceed() unless a page call must wait for a debugger. On create the debug overlay
 * and, in V8-profiler perf tests, the profiler view are posted through BackgroundExecutor; on
 * ready, event and destroy the overlay is refreshed or removed and the debugger is started or
 * stopped. When the intent asks to wait for a debugger, interceptPageCall stores the call in
 * pendingCall, shows debuggerDialog and returns intercept. runPendingCall later replays it through
 * InterceptCallRunnable, which sets intercepting so the replay passes straight through.
 * containerRef tracks the most recently ready container.
 */
package com.meituan.msc.dev.aop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.process.ProcessManager;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.common.utils.ThrowableUtils;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.automator.AutomatorManager;
import com.meituan.msc.dev.devtools.debugger.DebuggerManager;
import com.meituan.msc.dev.devtools.debugger.DevToolsManager;
import com.meituan.msc.dev.devtools.debugger.MSCDebugger;
import com.meituan.msc.dev.devtools.debugger.reporter.CustomDebuggerReporter;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.devtools.lockversion.bean.StoreBizPackageBean;
import com.meituan.msc.dev.devtools.lockversion.storage.AppLockStore;
import com.meituan.msc.dev.devtools.ui.DebugView;
import com.meituan.msc.dev.devtools.ui.ErrorPageDialog;
import com.meituan.msc.dev.devtools.ui.V8ProfilerControllerView;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.devsupport.devtools.helper.DevToolsHelperLoader;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.app.CheckUpdateModule;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.container.LaunchEvent;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.WebViewPreloadSwitch;
import com.meituan.msc.modules.manager.NamedValue;
import com.meituan.msc.modules.manager.ValueListener;
import com.meituan.msc.modules.page.widget.SimpleDialog;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.DefaultEngineConfig;
import com.meituan.msc.modules.service.EngineState;
import com.meituan.msc.modules.service.ModuleInfo;
import com.meituan.msc.modules.update.UpdateManager;
import com.sankuai.waimai.manipulator.runtime.AopResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ContainerDebugAop {

    /**
     * Hash of a fixed string, used as the overlay's view id when attaching it and to find it again
     * in refreshDebugView and removeDebugView, so all three must use this same value.
     */
    public final static int debugViewId = "msc_debug".hashCode();
    /**
     * Replaced in onContainerReady and read by getCurrentContainer; held weakly, so the getter can
     * return null once the container is gone.
     */
    private static WeakReference<ContainerActivity> containerRef = new WeakReference<>(null);
    /**
     * True only while InterceptCallRunnable replays a deferred call, so the nested
     * interceptPageCall proceeds instead of deferring the same call again.
     */
    static final AtomicBoolean intercepting = new AtomicBoolean(false);
    /**
     * Holds at most one deferred page call; deferring again overwrites the earlier one, and
     * runPendingCall or the runnable itself clears it.
     */
    static final AtomicReference<Runnable> pendingCall = new AtomicReference<>();
    /**
     * The dialog most recently shown by showLaunchDebuggerDialog, dismissed by
     * DismissClickListener and InterceptCallRunnable; null until the first dialog is shown.
     */
    static SimpleDialog debuggerDialog = null;
    /**
     * Engines that already carry the profiler status listener; held weakly so engines can still
     * be collected.
     */
    private static final Set<MSCEngine> profilerListenedEngines =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<MSCEngine, Boolean>()));

    /**
     * Shows the overlay unless the intent disables it, and only in multi-process, perf-test or
     * non-production environments. In perf tests with the V8 profiler on, it starts the engine
     * tracer and shows the profiler view. Automator start and enabling the DevTools helper run in
     * every case, and the result is always proceed.
     */
    public static AopResult<Void> onContainerCreate(final ContainerActivity container, @NonNull Bundle savedInstanceState, long launchEnv) {
        if (!isDebugViewDisabled(container)
                && (DebugHelper.isMultiProcess() || PerfSettings.isPerfTestEnabled() || !MSCEnvHelper.getEnvInfo().isProdEnv())) {
            // 仅在多进程或者测试环境下才展示 debug view
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showDebugView(container);
                }
            });
        }
        if (!isDebugViewDisabled(container) && PerfSettings.isPerfTestEnabled() && PerfSettings.isV8ProfilerEnabled()) {
            final MSCEngine engine = container.getEngine();
            final EngineConfigModule engineConfig = engine.getModule(EngineConfigModule.class);
            // The config is cast to DefaultEngineConfig. An engine that has already launched
            // starts its tracer at once; otherwise the tracer waits for the status-change event.
            if (((DefaultEngineConfig) engineConfig.getConfig()).getEngineStatus() == EngineState.Launched) {
                engineConfig.getModuleInfo().getTracer().start();
            } else if (profilerListenedEngines.add(engine)) {
                engine.addListener("msc_event_engine_status_changed", new ValueListener<EngineState>() {
                    @Override
                    public void onValueChanged(NamedValue<EngineState> value) {
                        // Only a change to Launched starts the tracer; other states are ignored.
                        if (value.getValue() == EngineState.Launched) {
                            engineConfig.getModuleInfo().getTracer().start();
                        }
                    }
                });
            }
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showV8ProfilerView(container);
                }
            });
        }
        // Runs whatever the debug-view and perf settings are.
        AutomatorManager.startFromIntent(container.getActivity(), container.getIntent(), container.getEngine());

        // Paired with setEnabled(false) in onContainerDestroy.
        DevToolsHelperLoader.getHelper().setEnabled(true);
        return AopResult.proceed();
    }

    /**
     * Removes the overlay. In V8-profiler perf tests it also saves the engine trace to the perf
     * cache directory. Outside perf tests it may end the debug session when this was the last
     * page, and it always disables the DevTools helper before proceeding.
     */
    public static AopResult<Void> onContainerDestroy(ContainerActivity container) {
        removeDebugView(container);

        if (PerfSettings.isPerfTestEnabled() && PerfSettings.isV8ProfilerEnabled()) {
            String perfDataPath = PerfSettings.getCacheDirPath();

            MSCEngine engine = container.getEngine();

            // A null engine or a missing EngineConfigModule skips both the event and the trace
            // save.
            if (engine != null) {
                engine.fireEvent("msc_event_engine_status_changed");
                EngineConfigModule engineConfig = engine.getModule(EngineConfigModule.class);
                if (engineConfig != null) {
                    engineConfig.getModuleInfo().getTracer().stopAndSave(perfDataPath);
                }
            }
        }

        // 对于性能测试，不做退出处理
        if (!PerfSettings.isPerfTestEnabled()) {
            ContainerDebugAop.exitDebugIfLastPage(container, "DeviceStop-Destroy");
        }

        DevToolsHelperLoader.getHelper().setEnabled(false);
        return AopResult.proceed();
    }

    /**
     * 劫持调用到Container的Intent，当该方法返回Intercept时将拦截调用
     *
     * @return 是否拦截调用
     */
    public static AopResult<Void> interceptPageCall(ContainerActivity container, LaunchEvent pageParams,
                                                    int pageType, int pageId, String pageUrl) {
        // A call replayed by InterceptCallRunnable arrives here with the flag set and proceeds
        // without handling the launch event again or being deferred.
        if (Boolean.TRUE.equals(intercepting.get())) {
            return AopResult.proceed();
        }
        // 性能测试模式下不需要开启调试，不统计调试事件
        if (!PerfSettings.isPerfTestEnabled()) {
            // Launch events are handled before the wait check, so the debugger can start for an
            // appLaunch even when the page call itself is deferred below.
            handleLaunchEvent(container, pageParams);
        }
        // 处理 waitForDebugger 功能
        if (shouldWaitForDebugger(container)) {
            // Only an explicit true "waitForDebugger" extra defers the call.
            return deferCallUntilDebugger(container, pageParams, pageType, pageId, pageUrl);
        }
        return AopResult.proceed();
    }

    /**
     * For appLaunch and widgetLaunch it picks exactly one branch. An existing debugger or a
     * debugSessionId starts DebuggerManager debugging; otherwise a devtoolsServer extra or the
     * console-switch preference starts the engine's debugger; otherwise the last debug events are
     * reported. Back and widget-destroy events may end the session. Every event type is then
     * forwarded to a connected debugger.
     */
    private static void handleLaunchEvent(ContainerActivity container, LaunchEvent pageParams) {
        MSCDebugger debugger = DebuggerManager.getDebugger();
        if ("appLaunch".equals(pageParams.eventType) || "widgetLaunch".equals(pageParams.eventType)) {
            String debugSessionId = IntentUtils.getString(container.getIntent(), "debugSessionId");
            String devtoolsServer = IntentUtils.getString(container.getIntent(), "devtoolsServer");
            // Example: with both debugSessionId and devtoolsServer present, isDebug is true and
            // the first branch wins, so devtoolsServer is not used here.
            boolean isDebug = !TextUtils.isEmpty(debugSessionId);
            boolean isConnectDevtoolsServer = !TextUtils.isEmpty(devtoolsServer);
            boolean isDebugViewEnable = PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext()).getBoolean("msc_ide_sp_v_console_switch", false);
            if (isDebug || debugger != null) {
                DebuggerManager.startDebug(container);
            } else if (isConnectDevtoolsServer || isDebugViewEnable) {
                container.getEngine().startDebugger(container.getActivity(), container.getIntent());
            } else {
                CustomDebuggerReporter.reportLastDebugEvents(container.getActivity());
            }
        } else if ("navigateBackUtil".equals(pageParams.eventType) || "widgetDestroy".equals(pageParams.eventType)) {
            ContainerDebugAop.exitDebugIfLastPage(container, "DeviceStop-Exit");
        }
        // Forwarding runs for every event type, including ones that matched neither branch above.
        if (debugger != null && debugger.isConnected()) {
            // 将外部收集的启动参数传递给debugger
            debugger.notifyEvent(pageParams.eventType, pageParams.payload);
        }
    }

    /**
     * Adds up the page counts of all engines, not just this container's. Debugging stops only when
     * a debugger exists, the container has an engine, the total is at most 1, DevToolsManager has
     * no instance for that engine and the debugger is not reloading. Example: engines with 1 and 0
     * pages give 1 and qualify; 1 and 1 give 2 and debugging continues.
     */
    private static void exitDebugIfLastPage(ContainerActivity container, String reason) {
        int pageCount = 0;
        Map<Integer, MSCEngine> engines = EngineHelper.getEngines();
        for (Map.Entry<Integer, MSCEngine> entry : engines.entrySet()) {
            pageCount += entry.getValue().getPageCount();
        }
        // Logged before the debugger check, so the count appears even when no debugger exists.
        MSCLogger.info(MscIdeTags.buildKey("ContainerControllerAop"), "exitDebugWhenBackOrDestroy->pageCount:" + pageCount);
        MSCDebugger debugger = DebuggerManager.getDebugger();
        if (debugger == null) {
            return;
        }
        MSCEngine engine = container.getEngine();
        boolean hasDebugInstance = DevToolsManager.hasInstance(engine);
        if (engine != null && pageCount <= 1 && !hasDebugInstance) {
            MSCLogger.info(MscIdeTags.buildKey("ContainerControllerAop"), "last page:", container.getAppId(), ", isReloading:", debugger.isReloading());
            if (!debugger.isReloading()) {
                DebuggerManager.stopDebug(engine, reason);
            }
        }
    }

    private static boolean shouldWaitForDebugger(ContainerActivity container) {
        return IntentUtils.getBooleanExtra(container.getIntent(), "waitForDebugger", false);
    }

    /**
     * Shows the launch-debugger dialog and parks a runnable for the call. Returning intercept
     * keeps the container from dispatching now; the stored call runs only when runPendingCall is
     * invoked.
     */
    private static AopResult<Void> deferCallUntilDebugger(ContainerActivity container, LaunchEvent pageParams,
                                                          int pageType, int pageId, String pageUrl) {
        showLaunchDebuggerDialog(container);
        Runnable runnable = InterceptCallRunnable.create(container, pageParams, pageType, pageId, pageUrl);
        pendingCall.set(runnable);
        return AopResult.intercept();
    }

    public static void runPendingCall() {
        // getAndSet(null) takes the runnable atomically, so repeated or concurrent calls run a
        // deferred call at most once; with nothing pending this does nothing.
        Runnable runnable = pendingCall.getAndSet(null);
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Reads the activity's own intent. A null container, activity or intent counts as not
     * disabled, as does a missing "disableDebugView" extra.
     */
    public static boolean isDebugViewDisabled(ContainerActivity container) {
        if (container != null && container.getActivity() != null) {
            Intent intent = container.getActivity().getIntent();
            if (intent != null) {
                return IntentUtils.getBooleanExtra(intent, "disableDebugView", false);
            }
        }
        return false;
    }

    /**
     * Records the container as current and refreshes the debugger status view. Outside perf tests,
     * it starts the engine debugger when a devtoolsServer extra or the console-switch preference
     * is set.
     */
    public static AopResult<Void> onContainerReady(ContainerActivity container) {
        containerRef = new WeakReference<>(container);
        DebuggerManager.refreshStatusView(container);
        if (!PerfSettings.isPerfTestEnabled()) {
            String devtoolsServer = IntentUtils.getString(container.getIntent(), "devtoolsServer");
            boolean isDebugViewEnable = PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext()).getBoolean("msc_ide_sp_v_console_switch", false);
            if (!TextUtils.isEmpty(devtoolsServer) || isDebugViewEnable) {
                // Unlike the launch path in handleLaunchEvent, this start also requires
                // DevToolsManager to already hold an instance for the engine.
                if (DevToolsManager.hasInstance(container.getEngine())) {
                    container.getEngine().startDebugger(container.getActivity(), container.getIntent());
                }
            }
        }
        return AopResult.proceed();
    }

    public static ContainerActivity getCurrentContainer() {
        return containerRef.get();
    }

    /**
     * eventValues is not read. Passing a null view makes refreshDebugView look the overlay up by
     * id, so nothing happens when no overlay is attached.
     */
    public static AopResult<Void> onContainerEvent(final ContainerActivity container, HashMap<String, Object> eventValues) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                refreshDebugView(null, container, ProcessManager.getCurrentProcess());
            }
        });
        return AopResult.proceed();
    }

    private static void showV8ProfilerView(ContainerActivity container) {
        final Activity activity = container.getActivity();
        // The controller view is bound to this container's engine before it is attached to the
        // activity.
        final V8ProfilerControllerView profilerView = new V8ProfilerControllerView(container.getActivity());
        profilerView.setCurrentRuntime(container.getEngine());
        profilerView.attachTo(activity);
    }

    /**
     * Fills a new overlay from the activity intent: the intent data URI becomes the launch scheme
     * when present, and the "description" and "checkUpdateUrl" extras are shown. Runtime details
     * are filled next, then the overlay is attached under debugViewId.
     */
    private static void showDebugView(ContainerActivity container) {
        final Activity activity = container.getActivity();
        final DebugView debugView = new DebugView(activity);

        Intent intent = activity.getIntent();
        String mCheckUpdateUrl = IntentUtils.getStringExtra(intent, "checkUpdateUrl");
        String mCheckUpdateDescription = IntentUtils.getStringExtra(intent, "description");
        if (intent.getData() != null) {
            debugView.setLaunchScheme(intent.getData().toString());
        }
        debugView.setDescription(mCheckUpdateDescription);
        debugView.setVersion(mCheckUpdateUrl);

        // 请保证在main线程执行
        refreshDebugView(debugView, container, ProcessManager.getCurrentProcess());
        debugView.attachWithId(activity, debugViewId);
    }

    private static void removeDebugView(ContainerActivity container) {
        // Mirrors the display condition in onContainerCreate, so removal is tried only where an
        // overlay could have been added.
        if (isDebugViewDisabled(container)
                || !(DebugHelper.isMultiProcess() || PerfSettings.isPerfTestEnabled() || !MSCEnvHelper.getEnvInfo().isProdEnv())) {
            // 仅在多进程或者测试环境下才展示 debug view
            // 仅在view attach的情况下才进行移除
            return;
        }
        if (!container.isViewAttached()) {
            return;
        }
        Activity activity = container.getActivity();
        View decorView = activity.getWindow().getDecorView();
        ViewGroup rootView = (ViewGroup) decorView.getRootView();
        if (rootView == null) {
            return;
        }

        // The lookup starts from the window's root view; a missing overlay simply ends the call.
        final View debugView = rootView.findViewById(debugViewId);
        if (debugView == null) {
            return;
        }
        // Removal is posted to the view's queue, and the parent is checked again inside because it
        // may have changed before the runnable runs.
        debugView.post(new Runnable() {
            @Override
            public void run() {
                if (debugView.getParent() == null || !(debugView.getParent() instanceof ViewGroup)) {
                    return;
                }
                ViewGroup parent = (ViewGroup) debugView.getParent();
                parent.removeView(debugView);
            }
        });
    }

    /**
     * Show debugger launching alert dialog with debugger icon.
     */
    public static void showLaunchDebuggerDialog(final ContainerActivity container) {
        Context context = container.getActivity();
        SpannableStringBuilder spb = new SpannableStringBuilder()
                .append(context.getString(ResourceIds.StringIds.msc_ide_launch_debugger_msg));
        // If the icon cannot be loaded, the message is text only, without the icon or the label
        // appended after it.
        final Drawable drawable = ContextCompat.getDrawable(context, ResourceIds.Drawable2.ic_launch_debugger);
        if (drawable != null) {
            // A drawable needs bounds before the span can draw it; its intrinsic size is used.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // 1 is DynamicDrawableSpan.ALIGN_BASELINE, so the icon sits on the text baseline.
            DynamicDrawableSpan imageSpan = new DynamicDrawableSpan(1) {
                @Override
                public Drawable getDrawable() {
                    return drawable;
                }
            };
            // The single space carries the image span, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the
            // label appended next from joining the span.
            spb.append(" ", imageSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append("执行断点\n");
        }
        // Each call replaces the shared field, so the OK button and InterceptCallRunnable dismiss
        // whichever dialog was shown last.
        debuggerDialog = new SimpleDialog(context);
        debuggerDialog.setTitle(ResourceIds.StringIds.msc_ide_launch_debugger_title);
        debuggerDialog.setMessage(spb);
        debuggerDialog.setPositiveButton(ResourceIds.StringIds.msc_shortcut_dialog_ok, DismissClickListener.getInstance());
        debuggerDialog.show();
    }

    /**
     * Does nothing when the view or engine is null. The process line joins "MSC[" + process name +
     * "]", the module label and "[" + page-type description + "]"; for example, process "p", label
     * "L" and type "T" give "MSC[p]L[T]".
     */
    private static void updateDebugViewInfo(DebugView debugView,
                                            ContainerActivity container,
                                            String checkUpdateUrl,
                                            MSCEngine engine,
                                            ProcessManager processManager) {
        if (debugView == null) {
            return;
        }
        if (engine != null) {
            // A null ProcessManager yields "MSC[]"; a null ModuleInfo adds an empty label.
            String processSimpleName = "MSC["
                    + (processManager == null ? "" : processManager.getProcessName())
                    + "]";
            // The EngineConfigModule lookup result is used without a null check.
            ModuleInfo moduleInfo = engine.getModule(EngineConfigModule.class).getModuleInfo();
            String processName = moduleInfo != null ? moduleInfo.getLabel() : "";
            String processType = "[" + DevToolsUtils.describePageType(engine) + "]";
            debugView.setProcessInfo(processSimpleName + processName + processType);
            String lockedInfo = "";
            Context context = container.getActivity();
            String ContainerAppId = container.getAppId();
            LinkedList<StoreBizPackageBean> lockedApps = AppLockStore.getLockedApps();
            // Only the first locked app is checked, and lock info is shown only when its appId
            // matches this container's.
            if (lockedApps.size() > 0) {
                StoreBizPackageBean lockApp = lockedApps.get(0);
                if (TextUtils.equals(ContainerAppId, lockApp.appId)) {
                    lockedInfo = String.format(context.getString(ResourceIds.StringIds.msc_ide_lock_pkg_info), lockApp.name, lockApp.buildId);
                }
            }
            // A non-empty checkUpdateUrl marks a preview business package; otherwise
            // UpdateManager.isInternal() picks between the internal-test and online labels.
            String pkgType = TextUtils.isEmpty(checkUpdateUrl) ? (UpdateManager.isInternal() ? "业务包内测版" : "业务包线上版") : "业务包预览版";
            debugView.setRuntimeSource(WebViewPreloadSwitch.toRuntimeSource(engine.getRuntimeType()));
            debugView.setPublishId(engine.getPackageInfo().getPublishId());
            debugView.setMSCAppVersion(engine.getPackageInfo().getMscAppVersion());
            String buildId = engine.getPackageInfo().getBuildId();
            debugView.setCheckUpdateUrl(checkUpdateUrl);
            debugView.setBuildId(pkgType, buildId, lockedInfo);
            String basePkgVersion = engine.getPackageInfo().getBasePkgVersion();
            debugView.setBasePkgVersion(describeBasePackageEnv(basePkgVersion), basePkgVersion);
        }
    }

    private static String describeBasePackageEnv(String basePkgVersion) {
        // Compares against PackageDebugAop.mscVersionLocked to choose the locked or online
        // base-package label; TextUtils.equals treats two nulls as equal, so both being null also
        // gives the locked label.
        return TextUtils.equals(PackageDebugAop.mscVersionLocked, basePkgVersion) ? "锁定基础包" : "基础包线上版";
    }

    /**
     * With a null view it looks the overlay up in the activity by debugViewId and returns if none
     * is attached. It then sets app id, runtime id and, in perf tests, the mode label, fills
     * package details from the container intent's checkUpdateUrl, and finally calls refreshInfo.
     */
    private static void refreshDebugView(DebugView debugView, ContainerActivity container, ProcessManager processManager) {
        if (debugView == null) {
            debugView = (DebugView) container.getActivity().findViewById(debugViewId);
        }
        if (debugView == null) {
            return;
        }
        debugView.setCurrentAppId(container.getAppId());
        MSCEngine engine = container.getEngine();
        debugView.setCurrentRuntimeId(engine.getRuntimeId());
        // Outside perf tests the mode label is left as it was.
        if (PerfSettings.isPerfTestEnabled()) {
            String performanceInfo = "性能测试";
            debugView.setModeInfo(performanceInfo);
        }

        Intent intent = container.getIntent();
        String checkUpdateUrl = IntentUtils.getStringExtra(intent, "checkUpdateUrl");
        updateDebugViewInfo(debugView, container, checkUpdateUrl, engine, processManager);

        debugView.refreshInfo();
    }

    /**
     * Builds one of two report texts and shows it in an ErrorPageDialog. An AttachmentInfo
     * throwable gets full context: appId, target path, base package version and environment,
     * either the checkUpdateUrl or the publishId with business environment, mscVersion, the reload
     * flag, a container version, then the message and stack trace. Any other throwable, including
     * null, gets a retry hint with retCode, errMsg and ThrowableUtils detail.
     */
    public static void showErrorReport(ContainerActivity container, String errMsg, int retCode, Throwable e) {
        StringBuilder reportInfo = new StringBuilder();
        if (e instanceof AttachmentInfo) {
            StringWriter stringToStack = new StringWriter();
            e.printStackTrace(new PrintWriter(stringToStack));
            reportInfo.append("基本信息：");
            reportInfo.append("\n");
            reportInfo.append("appId: ");
            reportInfo.append(container.getAppId());
            reportInfo.append("\n");
            // The targetPath line is added only when the normalized path is non-empty.
            if (!TextUtils.isEmpty(PathUtils.normalizePath(container.getTargetPath()))) {
                reportInfo.append("targetPath: ");
                reportInfo.append(PathUtils.normalizePath(container.getTargetPath()));
                reportInfo.append("\n");
            }
            reportInfo.append("basePackageVersion: ");
            reportInfo.append(container.getEngine().getPackageInfo().getBasePkgVersion());
            reportInfo.append("\n");
            String mBasePackageVersion = container.getEngine().getPackageInfo().getBasePkgVersion();
            String basePackageEnv = describeBasePackageEnv(mBasePackageVersion);
            reportInfo.append("basePackageEnv：");
            reportInfo.append(basePackageEnv);
            reportInfo.append("\n");
            String checkUpdateUrl = container.getEngine().getModule(CheckUpdateModule.class).getCheckUpdateUrl();
            // A preview checkUpdateUrl takes the place of the publishId and business-environment
            // lines.
            if (!TextUtils.isEmpty(checkUpdateUrl)) {
                reportInfo.append("checkUpdateUrl: ");
                reportInfo.append(checkUpdateUrl);
                reportInfo.append("\n");
            } else {
                reportInfo.append("publishId: ");
                reportInfo.append(container.getEngine().getPackageInfo().getPublishId());
                reportInfo.append("\n");
                String bizPackageEnv = UpdateManager.isInternal() ? "业务包内测版" : "业务包线上版";
                reportInfo.append("bizPackageEnv: ");
                reportInfo.append(bizPackageEnv);
                reportInfo.append("\n");
            }
            reportInfo.append("mscVersion: ");
            reportInfo.append(IntentUtils.getStringExtra(container.getIntent(), "mscVersion"));
            reportInfo.append("\n");
            reportInfo.append("isReload: ");
            reportInfo.append(container.isReload());
            reportInfo.append("\n");
            reportInfo.append("客户端容器版本: ");
            reportInfo.append("1.60.403");
            reportInfo.append("\n");
            reportInfo.append("\n");
            reportInfo.append("错误原因：");
            reportInfo.append("\n");
            reportInfo.append(e.getMessage());
            reportInfo.append("\n");
            reportInfo.append("\n");
            reportInfo.append("错误堆栈：");
            reportInfo.append(stringToStack.toString());
        } else {
            reportInfo.append("请检查网络后重试 (");
            reportInfo.append(retCode);
            reportInfo.append(") \n ");
            reportInfo.append("errMsg:");
            reportInfo.append(errMsg);
            reportInfo.append("\n");
            reportInfo.append(ThrowableUtils.getErrorDetail(e));
        }
        ErrorPageDialog errorPageDialog = new ErrorPageDialog(container.getActivity());
        errorPageDialog.setMessage(reportInfo.toString());
        errorPageDialog.show();
    }
}
