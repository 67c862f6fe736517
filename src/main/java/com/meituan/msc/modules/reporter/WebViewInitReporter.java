/*
 * Reports how long WebView initialization took as the msc.launch.duration.webview.init event,
 * tagged with the app id and SDK version set in the constructor. The caller supplies the engine
 * type, the measured init time and the elapsed-realtime moment work started. The reporter adds
 * process, preload, foreground and first-init flags.
 */
package com.meituan.msc.modules.reporter;

import android.os.SystemClock;

import com.meituan.msc.common.process.ProcessManager;
import com.meituan.msc.common.utils.MapUtils;
import com.meituan.msc.modules.container.ContainerStates;
import com.meituan.msc.modules.page.render.webview.WebViewSupport;
import com.meituan.mtwebkit.internal.lifecycle.InitState;

public class WebViewInitReporter extends MSCReporter {

    public WebViewInitReporter(String appId) {
        putCommonTag("sdkVersion", "1.60.403")
                .putCommonTag("mscAppId", appId);
    }

    /**
     * 上报 WebView 初始化耗时
     *
     * @param usedWebViewType webview引擎类型
     * @param realInitDuration webview真正初始化耗时
     * @param usage webview调用场景说明
     * @param startWebViewWorkInApp 发起webview初始化的时间
     */
    public void reportWebViewInit(final WebViewSupport.WebViewType usedWebViewType, long realInitDuration, final String usage, long startWebViewWorkInApp) {

        // First init means the engine was not yet marked available; the MT system WebView type is
        // judged by the CHROME entry instead of its own.
        boolean firstInit = WebViewSupport.WebViewType.MT_WEB_VIEW_SYSTEM == usedWebViewType ?
                !WebViewSupport.availability.get(WebViewSupport.WebViewType.CHROME) :
                !WebViewSupport.availability.get(usedWebViewType);

        ProcessManager processManager = ProcessManager.getInstance();

        String typeStr = WebViewTypeNames.toName(usedWebViewType);
        boolean isPreload = ContainerStates.PreloadState.isPreload();
        boolean isFirstInit = firstInit;
        boolean isMTWebViewPreload = InitState.getInstance().isReady();

        // Duration runs from startWebViewWorkInApp to now on the elapsed-realtime clock, so the
        // caller must take that value from SystemClock.elapsedRealtime: start 1000 and now 1350
        // give 350 ms. Process is empty when no ProcessManager exists.
        event("msc.launch.duration.webview.init").addParams(
                MapUtils.of("process", processManager == null ? "" : processManager.getProcessName(),
                        "webViewType", typeStr,
                        "isPreload", isPreload,
                        "isMTWebViewPreload", isMTWebViewPreload,
                        "firstInit", isFirstInit,
                        "appForeground", ContainerStates.ForegroundState.isForeground(),
                        "realInitDuration", realInitDuration,
                        "usage", usage)
        ).duration(SystemClock.elapsedRealtime() - startWebViewWorkInApp).report();
    }
}
