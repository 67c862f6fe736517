/*
 * Manages one process-wide debug session that connects a container's engine to a developer tool
 * over Pike and shows its state in an on-screen status view. startDebug is the entry point. It
 * leaves an ongoing connect alone and reuses a live connection only to reload. Otherwise it stops
 * any stale session, runs the canStartDebug gates (session id, Pike environment match, expiry,
 * one-time widget limit), then creates, registers and connects the debugger. Status changes flow
 * back through handleDebuggerStatus to every view in statusViews. The static debugger, statusViews
 * and attachPending are shared state, and stopDebug clears the first two.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dianping.sdk.pike.PikeGlobal;
import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.tools.UrlUtil;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.container.ContainerListener;
import com.meituan.msc.modules.devtools.DevToolsAgent;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.widget.MscDialog;
import com.meituan.msc.modules.reporter.EventReporter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.ReportCommonParams;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试相关逻辑管理类
 */

public class DebuggerManager {
    /**
     * The single shared debugger, or null when no session exists; createDebugger sets it and
     * stopDebug clears it.
     */
    private static MSCDebugger debugger;

    /**
     * Every status view gets this same id, taken from the hash of a fixed string.
     */
    private static final int statusViewId = "msc_debugger_status".hashCode();


    /**
     * One status view per container. Weak keys let a destroyed container's entry be collected
     * without explicit removal, and handleDebuggerStatus walks this map to update every view.
     */
    private static final WeakHashMap<ContainerActivity, DebuggerStatusView> statusViews
            = new WeakHashMap<>();

    /**
     * If a connect is in progress, nothing happens. If connected, only a pending reload is acted
     * on, by swapping the runtime to this container's engine. In any other state a fresh session
     * is attempted.
     */
    public static void startDebug(final ContainerActivity containerActivity) {
        if (debugger != null && debugger.isConnecting()) {
            MSCLogger.warn(MscIdeTags.buildTag("MSCDebuggerManager"), "startDebug->is connecting");
            return;
        }

        final MSCEngine engine = containerActivity.getEngine();
        Intent intent = containerActivity.getIntent();
        if (debugger != null && debugger.isConnected()) {
            if (debugger.isReloading()) {
                debugger.updateRuntime(engine);
                debugger.reload();
                updateStatusView(containerActivity);
            }
            return;
        }

        // A debugger that is neither connecting nor connected is left over from an earlier
        // session, so it is stopped against its own runtime before a new one is built.
        if (debugger != null) {
            stopDebug(debugger.getRuntime(), "startDebug");
        }
        MSCLogger.info(MscIdeTags.buildKey("MSCDebuggerManager"),
                "startDebug->runtime:" + engine.getId() + "," + "appId:" + engine.getAppId());

        // The gates run after the stale session is stopped, so a failed gate leaves no debugger
        // behind.
        if (!canStartDebug(containerActivity)) {
            return;
        }
        // After stopDebug the field is normally null, so this builds a new debugger from this
        // engine and intent.
        debugger = createDebugger(engine, intent);
        if (debugger != null) {
            // The debugger is registered as the engine's DevToolsAgent only when the engine has
            // none yet.
            if (engine.getModule(DevToolsAgent.class) == null) {
                engine.registerModule(debugger, DevToolsAgent.class);
            }
            // The view is put into statusViews before connect so that status callbacks fired while
            // connecting have a view to update.
            updateStatusView(containerActivity);
            debugger.connect();
        }
    }

    /**
     * Runs in a fixed order: unregister the module, drop all status views, release, close, then
     * null the field. The method is synchronized with createDebugger and updateStatusView on the
     * class lock.
     */
    public synchronized static void stopDebug(MSCEngine engine, final String source) {
        // 如果是attach调试，又刚好调用reLoad页面，则不断开连接。
        if (attachPending && debugger.getDebugType().equals("attach")) {
            // The flag is consumed here, so it skips exactly one stop request.
            attachPending = false;
            return;
        }

        if (debugger != null) {
            MSCLogger
                    .info(MscIdeTags.buildKey("MSCDebuggerManager"), "stopDebug->runtime:" + (engine != null ? engine.getId() : "-") + ",source:" + source);

            if (engine != null) {
                engine.unregisterModule(debugger);
            }
            // This clears the views of every container, not only those of this engine.
            statusViews.clear();
            debugger.release();
            debugger.close(source);
            debugger = null;
        }
    }

    public synchronized static void refreshStatusView(ContainerActivity containerActivity) {
        updateStatusView(containerActivity);
    }

    public static MSCDebugger getDebugger() {
        return debugger;
    }

    /**
     * A debugger is built only when none exists, and its status listener forwards each transition
     * to handleDebuggerStatus.
     */
    private synchronized static MSCDebugger createDebugger(MSCEngine engine, Intent intent) {
        if (debugger == null) {
            MSCLogger.info(MscIdeTags.buildKey("MSCDebuggerManager"), "create debugger->runtime:" + engine.getId());
            debugger = new MSCDebugger(engine, intent);
            debugger.addStatusListener(new MSCDebugger.DebuggerStatusListener() {
                @Override
                public void onStatusChanged(MSCDebugger.DebuggerStatus oldStatus, MSCDebugger.DebuggerStatus newStatus) {
                    handleDebuggerStatus(oldStatus, newStatus);
                }
            });
        }
        return debugger;
    }

    /**
     * 判断是否可以开始调试
     */
    private static boolean canStartDebug(final ContainerActivity containerActivity) {
        // The gates run in order and each failure returns false: a missing session id fails
        // silently, while a Pike mismatch or an expired code shows a dialog.
        Intent intent = containerActivity.getIntent();
        final MSCEngine engine = containerActivity.getEngine();
        // 检查debugSessionId
        String debugSessionId = IntentUtils.getString(intent, "debugSessionId");
        if (TextUtils.isEmpty(debugSessionId)) {
            return false;
        }

        // pike环境弹框
        String pikeEnvIde = getPikeEnv(intent);
        // The IDE value defaults to "prod", and the two are compared case-insensitively. For
        // example, an IDE value of "beta" against an app with neither beta nor stage set ("prod")
        // reports an event and offers to switch.
        final String pikeEnvApp = getAppPikeEnv();
        if (!pikeEnvApp.equalsIgnoreCase(pikeEnvIde)) {
            new EventReporter(ReportCommonParams.from(engine))
                    .event("msc.ide.debug.pike.env.no.match")
                    .putParam("ide", pikeEnvIde)
                    .putParam("app", pikeEnvApp)
                    .report();
            showEnvMismatchDialog(containerActivity, pikeEnvIde, pikeEnvApp);
            return false;
        }

        // debugExpires失效时间判断
        long debugExpires = getLongParam(containerActivity.getIntent(), "debugExpires", -1);
        // Values are epoch milliseconds, and the default of -1 or any value of zero or less turns
        // the check off. For example, debugExpires=1000 is long past, so the expired dialog is
        // shown.
        if (debugExpires > 0 && System.currentTimeMillis() > debugExpires) {
            showDebugExpiredDialog(containerActivity);
            return false;
        }

        //小程序debug调用：限制最多打开debug小程序1次
        String appId = IntentUtils.getString(intent, "appId");
        SharedPreferences preferences = MSCEnvHelper.getDefaultSharedPreferences();
        // The limit applies only when a check-update URL is stored for this appId. A count of 0 is
        // raised to 1 and the launch is allowed; on the next launch the count is 1, so it is
        // refused.
        String widgetDebugCheckUpdateUrl = preferences.getString("widget_debug_check_update_url_" + appId, null);
        int widgetDebugUrlCount = preferences.getInt("widget_debug_url_count_" + appId, 0);
        if (!TextUtils.isEmpty(widgetDebugCheckUpdateUrl)) {
            if (widgetDebugUrlCount <= 0) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("widget_debug_url_count_" + appId, widgetDebugUrlCount + 1);
                editor.apply();
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * The refresh button sets this in attach mode right before pageReload, so the stopDebug that
     * the reload triggers returns without disconnecting.
     */
    private static boolean attachPending = false;

    /**
     * Creates or reuses this container's view, shows the current debugger state on it, and binds
     * the finish, refresh and inspect listeners on every call.
     */
    private synchronized static void updateStatusView(final ContainerActivity containerActivity) {
        if (debugger == null) {
            return;
        }
        final Activity activity = containerActivity.getActivity();
        DebuggerStatusView statusView = statusViews.get(containerActivity);
        if (statusView == null) {
            statusView = new DebuggerStatusView(activity);
            statusView.setId(statusViewId);
            statusView.setKeepScreenOn(true);
            statusViews.put(containerActivity, statusView);
        }
        // A debugger that is not connected and whose status code is below STOP's, such as one
        // still connecting, leaves the indicators unchanged.
        if (debugger.isConnected()) {
            statusView.showConnected();
            statusView.showServerHealthy();
        } else if (debugger.getStatus().code >= MSCDebugger.DebuggerStatus.STOP.code) {
            statusView.showDisconnected();
            statusView.showServerError();
        }

        statusView.setOnDebuggerFinishListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listeners read the static debugger at click time, so they act on whichever
                // session is current rather than the one present when they were bound.
                if (debugger != null && debugger.isConnected()) {
                    MscDialog mscDialog = new MscDialog(activity);
                    mscDialog.setTitle("提示");
                    mscDialog.setMessage("确认要与开发者工具断开连接么?");
                    mscDialog.setSecondButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (debugger != null) {
                                // This only closes the connection; the field and the module
                                // registration are left for stopDebug to clear.
                                debugger.close("DeviceStop-Btn");
                            }
                            Toast.makeText(activity, "成功断开与开发者工具的连接!", Toast.LENGTH_SHORT).show();

                        }
                    });
                    mscDialog.setFirstButton("取消", null);
                    mscDialog.show();
                } else {
                    FormatLogger.log("您还没有连接开发者工具呢!");
                }
            }
        });

        statusView.setOnDebuggerRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (debugger != null && debugger.isConnected()) {
                    // The reload URL is the activity's launch URI with targetPath set to the
                    // current page, so the reload returns to the page being viewed.
                    Uri uri = containerActivity.getActivity().getIntent().getData();
                    String targetPath = containerActivity.getPagePath();
                    // Attach sessions use pageReload and mark attachPending so that the stop
                    // caused by the reload is skipped; other debug types use liveReload.
                    if (debugger.getDebugType().equals("attach")) {
                        attachPending = true;
                        debugger.pageReload(UrlUtil.setQueryParameter(uri, "targetPath", targetPath).toString());
                    } else {
                        debugger.liveReload(UrlUtil.setQueryParameter(uri, "targetPath", targetPath).toString());
                    }
                } else {
                    FormatLogger.log("您还没有连接开发者工具呢!");
                }
            }
        });

        final DebuggerStatusView finalStatusView = statusView;
        statusView.setOnDebuggerInspectFinishListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (debugger != null && debugger.isConnected()) {
                    // Builds an Overlay.setInspectMode event with mode "none" and hands it to
                    // processMessage to turn inspect mode off.
                    JSONObject reMsg = new JSONObject();
                    JSONObject params = new JSONObject();
                    try {
                        params.put("mode", "none");
                        reMsg.put("type", "event");
                        reMsg.put("params", params);
                        reMsg.put("method", "Overlay.setInspectMode");
                    } catch (JSONException e) {
                        MSCLogger.error("[ContainerControllerAop@onClick]: ", e);
                    }
                    debugger.processMessage(reMsg);
                    FormatLogger.log("inspect 已关闭");
                } else {
                    FormatLogger.log("您还没有连接开发者工具呢!");
                    // When there is no connection, the inspect toggle is reset to disabled.
                    if (finalStatusView != null) {
                        finalStatusView.setInspectEnabled(false);
                    }
                }

            }
        });

        // The widget area is shown only when the debugger reports widget debugging as enabled.
        statusView.setWidgetVisible(debugger.isWidgetDebugEnabled());
    }

    /**
     * Maps each new status onto all views. PIKE_CONNECTED sets the connection indicator and
     * IDE_CONNECTED sets the server indicator. The two failure states, an interruption or STOP set
     * both indicators to error, and any other status is ignored. oldStatus is only logged.
     */
    private static void handleDebuggerStatus(MSCDebugger.DebuggerStatus oldStatus, MSCDebugger.DebuggerStatus newStatus) {
        MSCLogger.debug(MscIdeTags.buildKey("MSCDebuggerManager"), "handleDebuggerStatus: old:" + oldStatus + ", new:" + newStatus);
        switch (newStatus) {
            case PIKE_CONNECTED:
                for (Map.Entry<ContainerActivity, DebuggerStatusView> entry : statusViews.entrySet()) {
                    DebuggerStatusView statusView = entry.getValue();
                    if (statusView != null) {
                        statusView.showConnected();
                    }
                }
                break;
            case IDE_CONNECTED:
                for (Map.Entry<ContainerActivity, DebuggerStatusView> entry : statusViews.entrySet()) {
                    DebuggerStatusView statusView = entry.getValue();
                    if (statusView != null) {
                        statusView.showServerHealthy();
                    }
                }
                break;
            case PIKE_CONNECT_FAILED:
            case IDE_CONNECT_FAILED:
            case CONNECTION_INTERRUPT:
            case STOP:
                for (Map.Entry<ContainerActivity, DebuggerStatusView> entry : statusViews.entrySet()) {
                    DebuggerStatusView statusView = entry.getValue();
                    if (statusView != null) {
                        statusView.showDisconnected();
                        statusView.showServerError();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the IDE's environment from the "pikeEnv" extra and falls back to "prod" when it is
     * missing or empty.
     */
    private static String getPikeEnv(Intent intent) {
        String pikeEnv = IntentUtils.getString(intent, "pikeEnv");
        if (!TextUtils.isEmpty(pikeEnv)) {
            return pikeEnv;
        }
        return "prod";
    }

    /**
     * Beta is checked before stage, so when both flags are set the result is "beta".
     */
    private static String getAppPikeEnv() {
        if (PikeGlobal.isBeta()) {
            return "beta";
        } else if (PikeGlobal.isStage()) {
            return "stage";
        }
        return "prod";
    }

    /**
     * The dialog attaches to the container listener's activity and is skipped if either is
     * missing. Confirming switches the app to the IDE's environment and calls startDebug again,
     * which reruns every gate.
     */
    private static void showEnvMismatchDialog(final ContainerActivity containerActivity, final String pikeEnvIde, final String pikeEnvApp) {
        final MSCEngine engine = containerActivity.getEngine();
        ContainerListener containerListener = engine.getContainerListener();
        if (containerListener == null) {
            return;
        }
        final Activity activity = containerListener.getActivity();
        if (activity != null) {
            MscDialog dialog = new MscDialog(activity);
            dialog.setTitle("提示");
            dialog.setMessage("IDE和App的Pike环境不一致，无法建立连接（IDE:" + pikeEnvIde + "；App:" + pikeEnvApp + "），是否切换环境？");
            dialog.setFirstButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchPikeEnv(pikeEnvIde);
                    DebuggerManager.startDebug(containerActivity);
                }
            });
            dialog.setSecondButton("取消", null);
            dialog.show();
        }
    }

    private static void switchPikeEnv(String pikeEnv) {
        // "stage" and "beta" each set only their own flag; any other value, including "prod",
        // clears both.
        switch (pikeEnv) {
            case "stage":
                PikeGlobal.setStage(true);
                break;
            case "beta":
                PikeGlobal.setBeta(true);
                break;
            default:
                PikeGlobal.setBeta(false);
                PikeGlobal.setStage(false);
                break;
        }
    }

    /**
     * This dialog is informational only: the debug session stays unstarted and no retry is
     * offered.
     */
    private static void showDebugExpiredDialog(final ContainerActivity containerActivity) {
        final MSCEngine engine = containerActivity.getEngine();
        ContainerListener containerListener = engine.getContainerListener();
        if (containerListener == null) {
            return;
        }
        final Activity activity = containerListener.getActivity();
        if (activity != null) {
            MscDialog dialog = new MscDialog(activity);
            dialog.setTitle("提示");
            dialog.setMessage("当前调试二维码已超过有效期，无法使用调试，仅支持预览");
            dialog.setFirstButton("确定", null);
            dialog.show();
        }
    }

    /**
     * An extra takes priority over the URI query. Without the extra, the query value is parsed,
     * and a missing or non-numeric value returns the default. For example, debugExpires=abc yields
     * -1, which turns the expiry check off.
     */
    private static long getLongParam(Intent intent, String param, int defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        if (intent.hasExtra(param)) {
            return intent.getLongExtra(param, defaultValue);
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                String value = uri.getQueryParameter(param);
                if (value == null) {
                    return defaultValue;
                }
                try {
                    return Long.parseLong(value);
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

}
