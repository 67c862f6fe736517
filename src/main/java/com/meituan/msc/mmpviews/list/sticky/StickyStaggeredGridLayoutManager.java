/*
 * Staggered grid layout manager that forwards layout, scroll, recycle and window attach/detach
 * events to a StickyHandleProxy so sticky headers follow the list. Unlike the linear and grid
 * variants, its first visible position comes from a private helper that reads the per-span
 * positions and keeps the first span's value. Scroll updates are sent only when the list moves;
 * while suspended they carry a zero delta and the suspended flag. Suspension is toggled only by
 * suspendStickyUpdate and resumeStickyUpdate.
 */
package com.meituan.msc.mmpviews.list.sticky;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 支持吸顶效果的StaggeredGridLayoutManager
 */
public class StickyStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements StickyController {

    private final StickyHandleProxy stickyHandler;
    /**
     * When true, scroll updates report a zero delta together with this flag.
     */
    private boolean suspended = false;

    public StickyStaggeredGridLayoutManager(int spanCount, int orientation, final StickyAdapter diffAdapter) {
        super(spanCount, orientation);
        stickyHandler = new StickyHandleProxy(orientation, diffAdapter);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Called after the superclass lays out children, so span 0's first visible position is
        // current.
        stickyHandler.updateHeader(getFirstVisiblePosition());
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int dx = super.scrollVerticallyBy(dy, recycler, state);
        // Skips the update when nothing moved, e.g. when the list is already at an edge.
        if (Math.abs(dx) > 0) {
            stickyHandler.onScrolled(getFirstVisiblePosition(), suspended ? 0 : dx, suspended);
        }
        return dx;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        if (Math.abs(scrolled) > 0) {
            stickyHandler.onScrolled(getFirstVisiblePosition(), suspended ? 0 : scrolled, suspended);
        }
        return scrolled;
    }

    @Override
    public void removeAndRecycleAllViews(@NonNull RecyclerView.Recycler recycler) {
        super.removeAndRecycleAllViews(recycler);
        // Headers are cleared only after the superclass has recycled every view.
        stickyHandler.clearHeaders();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // The qualified this is needed because the anonymous class declares a method of the same
        // name, so an unqualified call would call itself.
        stickyHandler.attachToRecyclerView(view, getFirstVisiblePosition(), new StickyHandleProxy.PositionProvider() {
            @Override
            public int getFirstVisiblePosition() {
                return StickyStaggeredGridLayoutManager.this.getFirstVisiblePosition();
            }
        });
        super.onAttachedToWindow(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // The proxy drops its RecyclerView before the superclass detaches.
        stickyHandler.detach();
        super.onDetachedFromWindow(view, recycler);
    }

    /**
     * findFirstVisibleItemPositions returns one position per span, and only span 0 is used; e.g.
     * spans showing [2, 1] yield 2. Passing null makes the library allocate the array.
     */
    private int getFirstVisiblePosition() {
        final int[] firstVisiblePositions = findFirstVisibleItemPositions(null);
        return firstVisiblePositions[0];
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
