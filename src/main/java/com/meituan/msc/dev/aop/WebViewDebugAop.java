/*
 * Overlays a DebugView on an MTWebView at render time, showing the MTWebView package version and
 * the page id. This happens only when multi-process mode is on and perf testing is off. Both hooks
 * use the same check and always let the render proceed.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.dev.devtools.ui.DebugView;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.page.render.webview.impl.MTWebViewType;
import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.internal.PackageUtils;
import com.sankuai.waimai.manipulator.aop.AopResult;

/**
 * 在 MTWebView 上添加调试信息视图
 * 仅在 MultiProcess 开启且未开启性能测试时有效
 */
public class WebViewDebugAop {
    public static AopResult<Void> hookWebViewRender(MTWebViewType wvType, String url) {
        if (DebugHelper.isMultiProcess() && !PerfSettings.isPerfTestEnabled()) {
            addDebugView(wvType);
        }
        return AopResult.proceed();
    }

    public static AopResult<Void> hookWebViewRenderExtended(MTWebViewType wvType, String url, String html, String baseUrl, String mimeType, String encoding) {
        if (DebugHelper.isMultiProcess() && !PerfSettings.isPerfTestEnabled()) {
            addDebugView(wvType);
        }
        return AopResult.proceed();
    }

    /**
     * A new DebugView is added on each render call, built on the container's activity.
     */
    private static void addDebugView(MTWebViewType wvType) {
        DebugView debugView = new DebugView(wvType.getActivity());
        MTWebView mtView = ((MTWebView) wvType.getWebView());
        mtView.addView(debugView.setInfoText("MTWebView " + PackageUtils.getVersionName() + " " + wvType.getPageId()));
    }
}
