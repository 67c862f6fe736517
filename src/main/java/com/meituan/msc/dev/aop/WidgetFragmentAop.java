/*
 * Hooks for MSCWidgetFragment. Matched begin/end pairs open and close PerfTracer spans around
 * onCreate, widget data updates and instance creation, so a span stays open until its end hook
 * runs. Before the root view is inflated, check-update mocks are applied from the intent. In
 * onCreate, when the isWidgetDebug preference is set and a debug URL is stored for the intent's
 * appId, the fragment intent's data URI is replaced by a debug URI shaped by widgetDebugMode, and
 * a toast is shown.
 */
package com.meituan.msc.dev.aop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.dev.performance.checkupdatemock.CheckUpdateMockManager;
import com.meituan.msc.dev.tools.UrlUtil;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.MSCWidgetFragment;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;
import com.sankuai.meituan.android.ui.widget.ToastBar;
import com.sankuai.waimai.manipulator.runtime.AopResult;

import java.util.HashMap;
import java.util.Map;

public class WidgetFragmentAop {
    private static final String LOG_TAG = "MSCWidgetFragmentAop";
    private static final String LOG_TAG_MSC_WIDGET_FRAGMENT_ONCREATE = "MSCWidgetFragment#onCreate";
    private static final String LOG_TAG_MSC_WIDGET_FRAGMENT_UPDATE_DATA = "MSCWidgetFragment#updateWidgetData";
    private static final String LOG_TAG_MSC_WIDGET_FRAGMENT_CREATE = "MSCWidgetFragment#createInstance";
    private static final String WIDGET_DEBUG_KEY = "isWidgetDebug";
    private static final String PARAM_WIDGET_PATH = "widgetPath";

    /**
     * Chooses how hookOnCreate builds the debug URI. Mode 2 merges targetPath parameters through
     * buildTargetUri. Mode 1 copies selected debug query parameters onto the widgetPath argument.
     * Any other value, including the default 0, uses the stored debug URL as it is, and modes 1
     * and 2 fall back to that when their arguments are missing.
     */
    public static int widgetDebugMode;

    public static AopResult<View> hookInflateRootView(MSCWidgetFragment thiz,
                                                      FragmentActivity context,
                                                      ViewGroup container,
                                                      LayoutInflater inflater,
                                                      @Nullable Bundle savedInstanceState) {
        CheckUpdateMockManager.getInstance().applyMockFromIntent(thiz.getIntent());
        MSCLogger.log(LOG_TAG, "hookInflateRootView intent:", thiz.getIntent());
        return AopResult.proceed();
    }

    public static void hookOnCreate(
            MSCWidgetFragment thiz, @Nullable Bundle savedInstanceState) {
        // The span starts before the null checks, so it is opened even when the method returns
        // early; closing it is left to endOnCreate.
        PerfTracer.beginSpan(LOG_TAG_MSC_WIDGET_FRAGMENT_ONCREATE);
        if (null == thiz) {
            return;
        }

        FragmentActivity activity = thiz.getActivity();
        if (null == activity) {
            return;
        }

        // The environment is initialized from the activity if needed, before its shared
        // preferences are read.
        if (!MSCEnvHelper.isInited()) {
            // 初始化MSC环境
            MSCEnvHelper.startHostInit(activity);
        }

        SharedPreferences sp = MSCEnvHelper.getDefaultSharedPreferences();

        boolean isDebug = sp.getBoolean(WIDGET_DEBUG_KEY, false);
        // 不在调试模式中则直接返回
        if (!isDebug) {
            return;
        }

        // 在调试模式中，读取请求的appId对应的调试地址，没有则直接返回
        Intent intent = thiz.getIntent();

        String appId = IntentUtils.getString(intent, "appId");
        // The stored URL is per app: for example, appId abc reads key
        // widget_debug_check_update_url_abc.
        String debugUrlKey = "widget_debug_check_update_url_" + appId;
        String debugQueryUrl = sp.getString(debugUrlKey, null);
        if (TextUtils.isEmpty(debugQueryUrl)) {
            return;
        }

        Uri debugQueryUri = Uri.parse(debugQueryUrl);
        Bundle arguments = thiz.getArguments();

        if (widgetDebugMode == 2 && arguments != null) {
            Uri sourceUri = (Uri) buildTargetUri(arguments, debugQueryUri);
            intent.setData(sourceUri);
        } else if (widgetDebugMode == 1 && arguments != null && arguments.get(PARAM_WIDGET_PATH) != null) {
            String widgetUri = (String) arguments.get(PARAM_WIDGET_PATH);
            // Only these six debug parameters are copied onto the widget path, and the path's own
            // query parameters are kept.
            Uri.Builder builder = Uri.parse(widgetUri)
                    .buildUpon()
                    .appendQueryParameter("isWidgetDebug", debugQueryUri.getQueryParameter("isWidgetDebug"))
                    .appendQueryParameter("debugSessionId", debugQueryUri.getQueryParameter("debugSessionId"))
                    .appendQueryParameter("debugExpires", debugQueryUri.getQueryParameter("debugExpires"))
                    .appendQueryParameter("isWidget", debugQueryUri.getQueryParameter("isWidget"))
                    .appendQueryParameter("mscVersion", debugQueryUri.getQueryParameter("mscVersion"))
                    .appendQueryParameter("runMode", debugQueryUri.getQueryParameter("runMode"));

            Uri targetUri = builder.build();
            intent.setData(targetUri);
        } else {
            intent.setData(debugQueryUri);
        }

        final String loadingText = "从debug widget包启动";
        // Shown in every mode once a debug URL has been found and applied.
        ToastBar.make(activity, loadingText, -1).setGravity(Gravity.CENTER).setType(1).show();
    }

    /**
     * Merges the targetPath of the widgetPath argument with the targetPath of the debug URL. If
     * the widget's target has no query parameters, the debug target alone is returned; if the
     * debug target has none, the widget's target is returned. Otherwise the result is the debug
     * URL, with targetPath replaced by the debug target's path plus both parameter sets. For
     * example, /a?x=1&y=2 from debug and /b?y=3 from the widget give /a with x=1, y=3 and
     * is_widget=1.
     */
    private static Uri buildTargetUri(Bundle arguments, Uri debugQueryUri) {
        String widgetUri =(String) arguments.get(PARAM_WIDGET_PATH);
        if (widgetUri == null) {
            widgetUri = "";
        }
        Uri uri = Uri.parse(widgetUri);
        String targetPath = uri.getQueryParameter("targetPath");
        if (targetPath == null) {
            targetPath = "";
        }
        Uri targetUri = Uri.parse(targetPath);
        String debugTargetPath = debugQueryUri.getQueryParameter("targetPath");

        Uri debugTargetUri = Uri.parse(debugTargetPath);
        Map<String, String> debugTargetUriParams = UrlUtil.parseQuery(debugTargetUri.toString());
        // Both parameter maps are HashMaps, so the order of the rebuilt query parameters is not
        // fixed.
        Map<String,String> targetUriParams = UrlUtil.parseQuery(targetUri.toString());

        if (targetUriParams.keySet().size() == 0)
        {
            return debugTargetUri;
        } else if (debugTargetUriParams.keySet().size() == 0) {
            return targetUri;
        } else {
            Map<String, String> targetPathParams = new HashMap<>();

            targetPathParams.putAll(debugTargetUriParams);
            // Widget values are put second, so they win on equal keys, and is_widget is put last
            // so it is always 1.
            targetPathParams.putAll(targetUriParams);
            targetPathParams.put("is_widget", "1");

            Uri.Builder targetPathBuilder = new Uri.Builder().path(debugTargetUri.getPath());
            for (String key: targetPathParams.keySet()) {
                targetPathBuilder.appendQueryParameter(key, targetPathParams.get(key));
            }

            Map<String, String> params = new HashMap<>();
            for (String key : debugQueryUri.getQueryParameterNames()) {
                params.put(key, debugQueryUri.getQueryParameter(key));
            }

            // Each debug query key keeps a single value (the first occurrence, via
            // getQueryParameter); only targetPath is replaced by the merged target.
            Uri.Builder builder = debugQueryUri.buildUpon().clearQuery();
            for (String key: params.keySet()) {
                if (TextUtils.equals(key, "targetPath")) {
                    builder.appendQueryParameter("targetPath", targetPathBuilder.build().toString());
                } else {
                    builder.appendQueryParameter(key, params.get(key));
                }
            }
            return builder.build();
        }
    }

    /**
     * Closes the span that hookOnCreate opened.
     */
    public static void endOnCreate() {
        PerfTracer.endSpan(LOG_TAG_MSC_WIDGET_FRAGMENT_ONCREATE);
    }

    /**
     * Only opens the span; the fragment and the data are unused.
     */
    public static void beginUpdateWidgetData(MSCWidgetFragment thiz, Map<String, Object> widgetData) {
        PerfTracer.beginSpan(LOG_TAG_MSC_WIDGET_FRAGMENT_UPDATE_DATA);
    }

    public static void endUpdateWidgetData() {
        PerfTracer.endSpan(LOG_TAG_MSC_WIDGET_FRAGMENT_UPDATE_DATA);
    }

    /**
     * Opens the creation span and lets creation go on; endCreateInstance closes it and returns the
     * fragment unchanged.
     */
    public static AopResult<MSCWidgetFragment> beginCreateInstance(MSCWidgetFragment.Builder builder) {
        PerfTracer.beginSpan(LOG_TAG_MSC_WIDGET_FRAGMENT_CREATE);
        return AopResult.proceed();
    }

    public static MSCWidgetFragment endCreateInstance(MSCWidgetFragment fragment) {
        PerfTracer.endSpan(LOG_TAG_MSC_WIDGET_FRAGMENT_CREATE);
        return fragment;
    }
}
