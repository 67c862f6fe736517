/*
 * Handles a page whose render process has gone. reload records the state map once, flags the
 * renderer for reload and rebuilds the page at once if the wrapper is ready and the engine is
 * alive. Otherwise the state stays stored so a later reloadIfStateSet call can do the rebuild.
 * Rebuilding releases the old view and renderer, creates a new app page and renderer, and reloads
 * the saved content URL. Subclasses supply the notify, report and finish hooks, which run in a
 * fixed order.
 */
package com.meituan.msc.modules.page.view.reload;

import android.app.Activity;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.engine.RenderService;
import com.meituan.msc.modules.page.PageReporter;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.view.PageViewWrapper;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.Map;

public abstract class ReloadProcessor {
    protected BaseRenderer renderer;
    protected MSCEngine runtime;
    protected PageViewWrapper wrapper;

    /**
     * Null means no pending reload. reloadIfStateSet never clears it; only clearState does, so
     * further reload calls are ignored until then.
     */
    protected HashMap<String, Object> reloadState;

    public ReloadProcessor(PageViewWrapper wrapper) {
        this.wrapper = wrapper;
        this.renderer = wrapper.getRenderer();
        this.runtime = wrapper.getRuntime();
    }

    protected boolean hasState() {
        return reloadState != null;
    }

    public void clearState() {
        this.reloadState = null;
    }

    /**
     * 记录重建状态并上报，满足条件时立即重新加载页面。
     *
     * @param d 重建状态参数
     */
    public void reload(HashMap<String, Object> d) {
        // 多次重做，需要取消执行
        if (hasState()) {
            MSCLogger.d("ReloadProcessor", "already received render process gone, duplicated callback");
            return;
        }

        // handleRenderProcessGone is skipped only when the rollback switch is on.
        if (!MSCHornRollbackConfig.isRollbackMTWebViewCrashFallback()) {
            this.wrapper.handleRenderProcessGone();
        }
        // The caller's map is stored itself, not copied, so it receives reloadType too. It must be
        // non-null and mutable or the put below throws.
        this.reloadState = d;
        renderer.setNeedReload(true);
        // shouldReloadImmediately is evaluated here and again below. A ready wrapper gives
        // "immediate"; otherwise the tag is "onNextShow" and the state waits.
        this.reloadState.put("reloadType", shouldReloadImmediately() ? "immediate" : "onNextShow");

        notifyRenderProcessGone(this.reloadState);
        MSCLogger.d("ReloadProcessor", "ReloadProcessor#reload", reloadState);
        // A destroyed engine also defers the rebuild, though the state is still kept.
        if (shouldReloadImmediately()
                && !runtime.destroyed) {
            reloadIfStateSet();
        }
        // Runs on every non-duplicate call, whether the rebuild happened or was deferred.
        onReloadFinished();
    }

    /**
     * 存在重建状态时释放原页面并重新加载。
     *
     * @return 重建状态的拷贝，无状态时为 null
     */
    public HashMap<String, Object> reloadIfStateSet() {
        long reRouteStart = System.currentTimeMillis();
        MSCLogger.d("ReloadProcessor", "ReloadProcessor#reloadIfStateSet", reloadState, this);
        HashMap<String, Object> reloadStateCopy = null;
        // HashMap 浅拷贝
        if (reloadState != null) {
            // The copy is what gets returned and handed to reportReloadPage, so changes to it do
            // not reach reloadState.
            reloadStateCopy = new HashMap<>();
            reloadStateCopy.putAll(reloadState);
        }

        if (hasState()) {
            MSCLogger.d("ReloadProcessor", "ReloadProcessor#reloadIfStateSet, do release logical start.", reloadState, this);
            // The renderer field still refers to the renderer captured in the constructor. The old
            // view is released by its id before that renderer is detached and removed.
            wrapper.releaseViewById(renderer.getViewId());
            wrapper.setProcessGone();

            // 释放renderer
            releaseRenderer();

            if (!MSCHornRollbackConfig.getConfig().rollbackReloadReportFix) {
                Activity activity = renderer.getContainerDelegate() == null ?
                        null : renderer.getContainerDelegate().getActivity();
                PageReporter.get(runtime).report(activity, "reload", wrapper.getViewId(), wrapper.getUrl(),
                        "", wrapper.getReportExtra());
            }

            // reRouteStart was taken on entry, so the recorded route time includes the release
            // work.
            wrapper.getParentPage().setRouteTime(reRouteStart);
            wrapper.getParentPage().resetRouteState();

            wrapper.setupAppPage(wrapper.getParentPage().createAppPage(wrapper.getContentUrl(), false,
                    wrapper.getParentPage().getRouteParams(wrapper.getUrl()), false));
            reportReloadPage(reloadStateCopy);
            wrapper.initRenderer();
            // The URL is read before being cleared so it can still be passed to loadPage.
            String currentUrl = wrapper.getContentUrl();
            wrapper.setContentUrl(null);

            // 重新加载页面
            wrapper.getParentPage().setHasLoaded(false);
            // wrapper.getRenderer() here returns the renderer just created by initRenderer, not
            // the renderer field.
            wrapper.getParentPage().loadPage(wrapper.getRenderer(), currentUrl, reRouteStart);
            MSCLogger.d("ReloadProcessor", "ReloadProcessor#reloadIfStateSet, do release logical end.", reloadState, this);
        }

        // Null when there was no state and nothing was rebuilt.
        return reloadStateCopy;
    }

    private void releaseRenderer() {
        wrapper.detachRenderer();
        runtime.getModule(RenderService.class).removeRenderer(renderer);
        // The renderer is removed from RenderService before the refresh.
        runtime.getModule(RenderService.class).refresh();
    }

    protected abstract void notifyRenderProcessGone(Map<String, Object> reloadData);

    protected abstract void reportReloadPage(HashMap<String, Object> reloadStateCopy);

    /**
     * By default this defers to the wrapper's readiness; subclasses may override it.
     */
    protected boolean shouldReloadImmediately() {
        return wrapper.isReadyToReload();
    }

    protected abstract void onReloadFinished();

}
