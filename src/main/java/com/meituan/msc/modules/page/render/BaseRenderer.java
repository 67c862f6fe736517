package com.meituan.msc.modules.page.render;

import com.meituan.android.common.weaver.interfaces.ffp.FFPReportListener;
import com.meituan.msc.modules.container.ContainerHost;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * What draws one page: a web view, or native views built from the render tree. The renderer knows
 * the container it draws in, reports through the page's reporter and tells whether the page stayed
 * white.
 */
public abstract class BaseRenderer {

    private static final AtomicInteger NEXT_VIEW_ID = new AtomicInteger(1);

    protected final int viewId = NEXT_VIEW_ID.getAndIncrement();
    protected volatile PageHolder reporter;
    protected volatile ContainerHost containerDelegate;
    private final WhiteScreenHappenHelper whiteScreenHappenHelper = new WhiteScreenHappenHelper();
    private volatile boolean needReload;
    private volatile long ffpEndTime;

    public abstract RendererType getType();

    public boolean isNativeRender() {
        return getType() != RendererType.WEBVIEW;
    }

    public int getViewId() {
        return viewId;
    }

    public PageHolder getReporter() {
        return reporter;
    }

    public void setReporter(PageHolder reporter) {
        this.reporter = reporter;
    }

    public ContainerHost getContainerDelegate() {
        return containerDelegate;
    }

    public void setContainerDelegate(ContainerHost containerDelegate) {
        this.containerDelegate = containerDelegate;
    }

    /**
     * Set when the process that drew the page is gone; the page is drawn again when shown.
     */
    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    public boolean isNeedReload() {
        return needReload;
    }

    public void onFFPReport(FFPReportListener.IReportEvent event) {
        ffpEndTime = event.endTimeInMs();
        whiteScreenHappenHelper.onFFPReported();
    }

    public long getFFPEndTime() {
        return ffpEndTime;
    }

    public WhiteScreenHappenHelper getWhiteScreenHappenHelper() {
        return whiteScreenHappenHelper;
    }
}
