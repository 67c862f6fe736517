/*
 * Bridges a layout manager to a StickyHeaderHelper. Settings are stored until a RecyclerView is
 * attached; then the helper is created once and the enabled flag, current header and callback are
 * copied into it. Layout and scroll events become helper updates that carry the first visible
 * position, the sticky items currently present as child views, the view-holder cache, a delta and
 * a suspended flag. Layout, scroll and clear calls do nothing until the helper exists. Detach
 * keeps the helper for reuse on the next attach, while each attach builds a new view-holder cache.
 */
package com.meituan.msc.mmpviews.list.sticky;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 将 LayoutManager 的布局、滚动和挂载事件转发给吸顶头部辅助类
 */
public class StickyHandleProxy {
    private StickyAdapter adapter;
    private final int orientation;
    @Nullable
    private HeaderCallback callback;

    private int currentHeader = -1;
    /**
     * Kept here so a value set before the first attach is applied when the helper is created.
     */
    private boolean stickyEnabled = false;
    private StickyViewHolderCache viewFinder;
    private RecyclerView recyclerView;
    private StickyHeaderHelper headerHelper;

    public interface HeaderCallback {
        void onHeaderAttached(View view, int position);

        void onHeaderDetached(View view, int position);
    }

    public StickyHandleProxy(int orientation, StickyAdapter adapter) {
        this.orientation = orientation;
        this.adapter = adapter;
    }

    public void setStickyEnabled(boolean enable) {
        stickyEnabled = enable;
        if (headerHelper != null) {
            headerHelper.setStickyEnabled(enable);
        }
    }

    public void updateHeader(int firstVisiblePos) {
        if (headerHelper != null) {
            updateHeaderState(firstVisiblePos);
        }
    }

    /**
     * Unlike updateHeader, orientation is not reapplied here; the caller's delta and suspended
     * flag pass through unchanged.
     */
    public void onScrolled(int firstVisiblePos, int dx, boolean suspended) {
        if (headerHelper != null) {
            headerHelper.updateHeaderState(firstVisiblePos, findVisibleHeaders(),
                    viewFinder, dx, suspended);
        }
    }

    public void clearHeaders() {
        if (headerHelper != null) {
            headerHelper.clearHeaders();
        }
    }

    public void attachToRecyclerView(RecyclerView view, final int firstVisiblePos, final PositionProvider positionProvider) {
        this.recyclerView = view;
        viewFinder = new StickyViewHolderCache(view);

        // The helper is created on the first attach only and reused by later ones, so these
        // settings are copied just once.
        if (headerHelper == null) {
            headerHelper = new StickyHeaderHelper(view, adapter);
            headerHelper.setStickyEnabled(stickyEnabled);
            headerHelper.setCurrentHeader(currentHeader);
            headerHelper.setHeaderCallback(callback);
        }

        headerHelper.attach();
        // Both flags are read after attach() and captured for the posted runnable, so it sees
        // their values as of this attach.
        final boolean initialized = headerHelper.initialized;
        final boolean fromCache = headerHelper.fromCache;
        // An uninitialized helper gets the orientation at once; an initialized one gets it inside
        // the posted runnable instead.
        if (!initialized) {
            headerHelper.applyOrientation(orientation);
        }

        // A deferred update is scheduled only when the adapter has sticky items; posting runs it
        // later on the view's message queue, after this attach call returns.
        if (adapter.getStickyItems().size() > 0) {
            // 延后到视图消息队列中再次更新 header
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (initialized) {
                        headerHelper.applyOrientation(orientation);
                    }
                    // A helper from cache reuses the position captured at attach time; otherwise
                    // the provider is asked again, since the layout may have changed by now. A
                    // difference, e.g. 0 at attach and 5 now, is logged.
                    final int firstPos = fromCache ? firstVisiblePos : positionProvider.getFirstVisiblePosition();
                    if (firstPos != firstVisiblePos) {
                        MSCLogger.log(
                                "StickyHandleProxy",
                                null,
                                "view post updateHeaderState",
                                firstPos,
                                firstVisiblePos
                        );
                    }
                    // Uses a zero delta and the suspended flag set, the same arguments a layout
                    // pass sends.
                    headerHelper.updateHeaderState(firstPos, findVisibleHeaders(), viewFinder, 0, true);
                }
            });
        }

    }

    public void detach() {
        // With the view cleared, findVisibleHeaders returns an empty list until the next attach.
        this.recyclerView = null;
        if (headerHelper != null) {
            headerHelper.detach();
        }
    }

    /**
     * Reached only after updateHeader has checked the helper is non-null; orientation is reapplied
     * on every layout pass.
     */
    private void updateHeaderState(int firstVisiblePos) {
        headerHelper.applyOrientation(orientation);
        headerHelper.updateHeaderState(firstVisiblePos, findVisibleHeaders(), viewFinder, 0, true);
    }

    /**
     * Walks the attached child views, maps each to its adapter position and keeps those that are
     * keys in the adapter's sticky item map. For example, children at positions 3, 4 and 5 with
     * sticky keys {0, 4} yield one item for position 4. The list is empty when detached, when
     * there is no layout manager, or when there are no sticky items.
     */
    private List<StickyHeaderHelper.HeaderItem> findVisibleHeaders() {
        final List<StickyHeaderHelper.HeaderItem> visibleHeaders = new ArrayList<>();
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return visibleHeaders;
        }
        Map<Integer, StickyItem> sections = adapter.getStickyItems();
        if (sections == null || sections.size() <= 0) {
            return visibleHeaders;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getLayoutManager().getPosition(child);
            if (sections.containsKey(position)) {
                StickyHeaderHelper.HeaderItem visibleHeader = new StickyHeaderHelper.HeaderItem();
                visibleHeader.position = position;
                visibleHeader.view = child;
                visibleHeaders.add(visibleHeader);
            }
        }
        return visibleHeaders;
    }

    /**
     * Supplies a fresh first visible position when the deferred update runs.
     */
    public interface PositionProvider {
        int getFirstVisiblePosition();
    }
}
