/*
 * Grid layout manager that drives sticky headers by forwarding its layout, scroll, recycle and
 * window attach/detach events to a StickyHandleProxy created from the given orientation and
 * adapter. Each layout pass and each scroll that moves hands the proxy the first visible position
 * from the grid. The suspended flag, set and cleared only by suspendStickyUpdate and
 * resumeStickyUpdate, makes scroll updates report a zero delta plus the flag itself.
 */
package com.meituan.msc.mmpviews.list.sticky;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 支持吸顶效果的GridLayoutManager
 */
public class StickyGridLayoutManager extends GridLayoutManager implements StickyController {

    private final StickyHandleProxy stickyHandler;
    /**
     * When true, scroll updates send a zero delta and the suspended flag to the proxy.
     */
    private boolean suspended = false;

    public StickyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout, final StickyAdapter diffAdapter) {
        super(context, spanCount, orientation, reverseLayout);
        stickyHandler = new StickyHandleProxy(orientation, diffAdapter);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Runs after the superclass has laid out children, so the first visible position and the
        // child views the proxy inspects are current.
        stickyHandler.updateHeader(findFirstVisibleItemPosition());
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int dx = super.scrollVerticallyBy(dy, recycler, state);
        // The superclass returns the distance actually scrolled, and only a nonzero distance
        // updates the headers.
        if (Math.abs(dx) > 0) {
            stickyHandler.onScrolled(findFirstVisibleItemPosition(), suspended ? 0 : dx, suspended);
        }
        return dx;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        if (Math.abs(scrolled) > 0) {
            stickyHandler.onScrolled(findFirstVisibleItemPosition(), suspended ? 0 : scrolled, suspended);
        }
        return scrolled;
    }

    @Override
    public void removeAndRecycleAllViews(@NonNull RecyclerView.Recycler recycler) {
        super.removeAndRecycleAllViews(recycler);
        // Called after recycling so the proxy drops its headers once the children are gone.
        stickyHandler.clearHeaders();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // Attaching the proxy before the superclass gives it the RecyclerView; the provider lets
        // its deferred update query the grid's first visible position again later.
        stickyHandler.attachToRecyclerView(view, findFirstVisibleItemPosition(), new StickyHandleProxy.PositionProvider() {
            @Override
            public int getFirstVisiblePosition() {
                return findFirstVisibleItemPosition();
            }
        });
        super.onAttachedToWindow(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // The proxy releases its RecyclerView before the superclass detaches.
        stickyHandler.detach();
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void setStickyEnabled(boolean enable) {
        stickyHandler.setStickyEnabled(enable);
    }

    @Override
    public void suspendStickyUpdate() {
        this.suspended = true;
    }

    @Override
    public void resumeStickyUpdate() {
        this.suspended = false;
    }

}
