/*
 * Reload handling for WebView-rendered pages. On render-process loss it notifies every
 * IWebViewRenderProcessGone service registered for the app, unless a rollback config disables
 * this. It also sends two events through the renderer's reporter: one when the page is rebuilt and
 * one after each non-duplicate reload call.
 */
package com.meituan.msc.modules.page.view.reload;

import com.meituan.msc.common.lib.ContainerType;
import com.meituan.msc.common.lib.IWebViewRenderProcessGone;
import com.meituan.msc.common.utils.MapUtils;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.view.PageViewWrapper;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.ReportCommonParams;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewReloadProcessor extends ReloadProcessor {
    public WebViewReloadProcessor(PageViewWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void notifyRenderProcessGone(Map<String, Object> reloadData) {
        MSCHornRollbackConfig.Config config = (MSCHornRollbackConfig.Config) MSCHornRollbackConfig.getInstance().getCurrentConfig();
        if (config.disableNotifyRenderProcessGone) {
            MSCLogger.d("ReloadProcessor", "disableNotifyRenderProcessGone");
            return;
        }
        // Callbacks are loaded on each call, keyed by the app id. A null or empty list means there
        // is nothing to notify.
        List<IWebViewRenderProcessGone> renderProcessGoneCallbacks = ServiceLoader.loadInstances(IWebViewRenderProcessGone.class, runtime.getAppId());
        if (renderProcessGoneCallbacks == null || renderProcessGoneCallbacks.isEmpty()) {
            MSCLogger.d("ReloadProcessor", "notifyRenderProcessGone callbacks empty");
            return;
        }
        for (IWebViewRenderProcessGone callback : renderProcessGoneCallbacks) {
            if (callback == null) {
                MSCLogger.d("ReloadProcessor", "notifyRenderProcessGone callback is null");
                continue;
            }
            // logData stays empty unless both the reporter and its common params exist. Without
            // them the callback receives an empty map rather than reloadData.
            Map<String, Object> logData = new HashMap<>();
            if (renderer.getReporter() != null) {
                ReportCommonParams reportCommonParams = renderer.getReporter().getCommonParams();
                if (reportCommonParams != null) {
                    // The common report params and the reload state are combined into one map for
                    // each callback.
                    logData = MapUtils.merge(reportCommonParams.toMap(), reloadData);
                }
            }
            MSCLogger.d("ReloadProcessor", "notifyRenderProcessGone", logData);
            callback.onRenderProcessGone(ContainerType.MSC, logData);
        }
    }

    @Override
    protected void reportReloadPage(HashMap<String, Object> reloadStateCopy) {
        if (renderer != null) {
            // Tags come from the copy made in reloadIfStateSet, so they include reloadType and the
            // caller's state entries.
            renderer.getReporter().createEvent("msc.render.process.gone.reload.page").addTags(reloadStateCopy).send();
        }
    }

    @Override
    protected void onReloadFinished() {
        if (renderer != null) {
            // Tags come from the live reloadState, including reloadType. This event is sent even
            // when the rebuild was deferred.
            renderer.getReporter().createEvent("msc.render.process.gone.handled")
                    .addTags(reloadState)
                    .send();
        }
    }
}
