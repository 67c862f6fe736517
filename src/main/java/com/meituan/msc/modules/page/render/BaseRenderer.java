package com.meituan.msc.modules.page.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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
    /**
     * The page data the renderer showed first; null until it has.
     */
    public volatile PageData pageData;

    public abstract RendererType getType();

    /**
     * The view the renderer draws the page into.
     */
    public abstract RendererView getRendererView();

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

    /**
     * Whether the page shows nothing: a view off the window or without size, or (when the content
     * is checked) a view whose pixels are all of one colour.
     */
    public boolean isWhiteScreen(boolean isViewAttached, View view, boolean checkContent) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return true;
        }
        if (!isViewAttached && !view.isAttachedToWindow()) {
            return true;
        }
        if (!checkContent) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            view.draw(new Canvas(bitmap));
            int first = bitmap.getPixel(0, 0);
            int stepX = Math.max(1, bitmap.getWidth() / 32);
            int stepY = Math.max(1, bitmap.getHeight() / 32);
            for (int y = 0; y < bitmap.getHeight(); y += stepY) {
                for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                    if (bitmap.getPixel(x, y) != first) {
                        return false;
                    }
                }
            }
            return true;
        } finally {
            bitmap.recycle();
        }
    }
}
