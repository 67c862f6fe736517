/*
 * Listens for FFP report events from Weaver and handles only those whose page URL matches this
 * page, either exactly or with the query string ignored. For a matching event that carries extras,
 * it tells the renderer, then builds a report map from a fixed set of extra fields plus every
 * "sg_" key. It passes start and end times to the engine's PageTimingReporter and sends the map
 * through PageReporter2. It then hands the raw extras to the page holder and asks the current
 * page's renderer to run its white-screen check. Page, engine and renderer are held weakly, so
 * this reporter does not keep them alive.
 */
package com.meituan.msc.modules.page.render;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.FFPReportListener;
import com.meituan.msc.modules.api.report.PageTimingReporter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.PageReporter2;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PageFFPReporter implements FFPReportListener {

    /**
     * Once the holder has been collected, onFFPReport ignores every event.
     */
    private final WeakReference<PageHolder> pageRef;

    /**
     * Stays null until the first matching event with non-empty extras, and is replaced by each
     * later one.
     */
    private Map<String, Object> reportMap;
    private final String pageUrl;

    private final WeakReference<MSCEngine> engineRef;
    private final WeakReference<BaseRenderer> rendererRef;

    public PageFFPReporter(PageHolder pageHolder, String pageUrl,
                           MSCEngine engine, BaseRenderer renderer) {
        this.pageRef = new WeakReference<>(pageHolder);
        this.pageUrl = pageUrl;
        this.engineRef = new WeakReference<>(engine);
        this.rendererRef = new WeakReference<>(renderer);
    }

    /**
     * The same enableMetricsTagsReport flag gates both registration and unregistration.
     */
    public void register() {
        if (!MSCHornRollbackConfig.getInstance().getConfig().enableMetricsTagsReport) {
            return;
        }
        Weaver.getWeaver().registerListener(this, FFPReportListener.class);
    }

    public void unregister() {
        if (!MSCHornRollbackConfig.getInstance().getConfig().enableMetricsTagsReport) {
            return;
        }
        Weaver.getWeaver().unregisterListener(this, FFPReportListener.class);
    }

    @Override
    public final void onFFPReport(@NonNull FFPReportListener.IReportEvent event) {
        if (pageRef.get() == null) {
            return;
        }
        // An exact match is tried first and returns, so handleFFPReport runs at most once per
        // event. The fallback compares the parts before '?', so "pages/a?x=1" matches
        // "pages/a?y=2" because both reduce to "pages/a".
        if (TextUtils.equals(event.pageUrl(), pageUrl)) {
            handleFFPReport(event);
            return;
        }
        if (TextUtils.equals(stripQuery(event.pageUrl()), stripQuery(pageUrl))) {
            handleFFPReport(event);
        }
    }

    /**
     * Returns the text before the first '?'. A URL without '?' comes back unchanged, and null
     * passes through; TextUtils.equals treats two nulls as equal.
     */
    private String stripQuery(String url) {
        if (url != null) {
            int index = url.indexOf('?');
            if (index >= 0) {
                return url.substring(0, index);
            }
        }
        return url;
    }

    private void handleFFPReport(@NonNull FFPReportListener.IReportEvent event) {
        MSCLogger.d("MSCFFPReportListener", "onMSCPageFFPReport");
        final Map<String, Object> extraMap = event.extraMap();
        // An event without extras is dropped completely: the renderer is not told, no timing is
        // reported and reportMap keeps its old value.
        if (extraMap == null || extraMap.isEmpty()) {
            return;
        }

        BaseRenderer renderer = rendererRef.get();
        if (renderer != null) {
            renderer.onFFPReport(event);
        }

        final Map<String, Object> map = new HashMap<>();
        map.put("mscAppId", extraMap.get("mscAppId"));
        map.put("mscAppVersion", extraMap.get("mscAppVersion"));
        map.put("basePkgVersion", extraMap.get("basePkgVersion"));
        map.put("publishId", extraMap.get("publishId"));
        map.put("pagePath", extraMap.get("pagePath"));

        map.put("runtimeSource", extraMap.get("runtimeSource"));
        map.put("isFirstPage", extraMap.get("isFirstPage"));
        map.put("isFirstPageV2", extraMap.get("isFirstPageV2"));
        map.put("isPreCreate", extraMap.get("isPreCreate"));
        map.put("renderType", extraMap.get("renderType"));
        // None of the fixed keys above starts with "sg_", so these copies add entries and never
        // overwrite them.
        for (Map.Entry<String, Object> entry : extraMap.entrySet()) {
            if (entry.getKey().startsWith("sg_")) {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        // The map is stored before pageDuration and the later keys are added. Because it is the
        // same object, getReportMap still sees those later entries.
        this.reportMap = map;

        MSCEngine engine = engineRef.get();
        PageTimingReporter timingReporter =
                engine == null ? null : engine.getModule(PageTimingReporter.class);
        if (timingReporter != null) {
            final long startTime = event.startTimeInMs();
            final long endTime = event.endTimeInMs();
            timingReporter.reportFFPTiming(pageUrl, startTime, endTime);
        }

        // If ffpInMs is not positive, the duration is the time since the page started. For
        // example, a start of 1000 and a current time of 1800 give 800. With no holder, or a start
        // that is not positive, the value is -1.
        long pageDuration = event.ffpInMs();
        if (pageDuration <= 0) {
            long pageStart = 0;
            PageHolder pageHolder = pageRef.get();
            if (pageHolder != null) {
                pageStart = pageHolder.getPageStartTime();
            }
            pageDuration = pageStart > 0 ? (System.currentTimeMillis() - pageStart) : -1;
        }
        map.put("pageDuration", pageDuration);
        map.put("widget", extraMap.get("widget"));
        map.put("fType", extraMap.get("fType"));
        // The value read from the "$sr" key is stored under the name ffpRate.
        map.put("ffpRate", extraMap.get("$sr"));
        map.put("purePath", extraMap.get("purePath"));
        PageReporter2.create().reportPageFfp(map);

        final PageHolder pageHolder = pageRef.get();
        if (pageHolder != null) {
            // The holder gets the unfiltered extras from the event, not the reduced map built
            // above.
            pageHolder.onFFPReport(event.startTimeInMs(), event.endTimeInMs(), event.extraMap());
        }

        // The check uses the renderer of the engine's current page, which can differ from the
        // renderer held in rendererRef.
        checkWhiteScreen(engine);
    }

    /**
     * Stops quietly at the first null along the chain engine, current page, renderer.
     */
    @VisibleForTesting
    public void checkWhiteScreen(@Nullable MSCEngine engine) {
        if (engine == null) {
            return;
        }
        MSCPage page = engine.getCurrentPage();
        if (page == null) {
            return;
        }
        BaseRenderer renderer = page.getRenderer();
        if (renderer == null) {
            return;
        }
        renderer.getWhiteScreenHappenHelper().onFFPReported();
    }

    /**
     * Returns null until a matching event with extras has been handled.
     */
    public Map<String, Object> getReportMap() {
        return reportMap;
    }
}
