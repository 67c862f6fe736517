/*
 * Linear layout manager that keeps sticky headers in step with the list by forwarding layout
 * passes, scroll steps, full recycles and window attach/detach to a StickyHandleProxy built from
 * the orientation and adapter given to the constructor. After each layout pass, and after each
 * scroll that actually moves, it gives the proxy the first visible position. While suspended,
 * scroll deltas are reported as zero together with the suspended flag. The flag changes only
 * through suspendStickyUpdate and resumeStickyUpdate, and the enabled switch is handed straight to
 * the proxy.
 */
package com.meituan.msc.mmpviews.list.sticky;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.meituan.msc.mmpviews.list.MSCLinearLayoutManager;

public class NewStickyLinearLayoutManager extends MSCLinearLayoutManager implements StickyController {

    private final StickyHandleProxy stickyHandler;
    /**
     * When true, scroll callbacks pass the proxy a zero delta along with this flag.
     */
    private boolean suspended = false;

    public NewStickyLinearLayoutManager(Context context, int orientation, boolean reverseLayout, final StickyAdapter diffAdapter) {
        super(context, orientation, reverseLayout);
        stickyHandler = new StickyHandleProxy(orientation, diffAdapter);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        stickyHandler.updateHeader(findFirstVisibleItemPosition());
    }

    @Override
    public void scrollToPosition(int position) {
        // Uses offset 0 so the target item is aligned to the start edge, e.g. position 12 becomes
        // the first visible item when enough content follows it.
        super.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int dx = super.scrollVerticallyBy(dy, recycler, state);
        // A zero result means the list did not move, for example at an edge, so the proxy is not
        // notified.
        if (Math.abs(dx) > 0) {
            stickyHandler.onScrolled(findFirstVisibleItemPosition(), suspended ? 0 : dx, suspended);
        }
        return dx;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int stepX = super.scrollHorizontallyBy(dx, recycler, state);
        if (Math.abs(stepX) > 0) {
            stickyHandler.onScrolled(findFirstVisibleItemPosition(), suspended ? 0 : stepX, suspended);
        }
        return stepX;
    }

    @Override
    public void removeAndRecycleAllViews(RecyclerView.Recycler recycler) {
        super.removeAndRecycleAllViews(recycler);
        // Headers are cleared after the superclass recycles the views, so no sticky state outlives
        // the children.
        stickyHandler.clearHeaders();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // The proxy is attached before the superclass so it already holds the RecyclerView. The
        // provider lets its posted update read the first visible position at run time rather than
        // only the value captured now.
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
        // The proxy is detached first, dropping its RecyclerView reference before the superclass
        // detaches.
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
