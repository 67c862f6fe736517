package com.meituan.msc.mmpviews.list.sticky;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Pins the header of the section the list is scrolled into to the list's start edge: a copy of the
 * header item (bound from the list's adapter) is drawn over the list, and the next section's header
 * pushes it out as it arrives.
 */
public class StickyHeaderHelper extends RecyclerView.ItemDecoration {

    /**
     * A header item that is on screen, with its view in the list.
     */
    public static class HeaderItem {
        public int position;
        public View view;
    }

    /**
     * Whether the orientation has been applied since the helper was made.
     */
    public boolean initialized;
    /**
     * Whether the last attach found the pinned header of an earlier attach still held.
     */
    public boolean fromCache;

    private final RecyclerView recyclerView;
    private final StickyAdapter adapter;
    private boolean stickyEnabled;
    private int currentHeader = -1;
    private StickyHandleProxy.HeaderCallback callback;
    private int orientation = RecyclerView.VERTICAL;
    private RecyclerView.ViewHolder pinnedHolder;
    private int pinnedOffset;
    private boolean attached;

    public StickyHeaderHelper(RecyclerView recyclerView, StickyAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    public void setStickyEnabled(boolean enabled) {
        stickyEnabled = enabled;
        if (!enabled) {
            clearHeaders();
        }
    }

    public void setCurrentHeader(int position) {
        currentHeader = position;
    }

    public void setHeaderCallback(StickyHandleProxy.HeaderCallback callback) {
        this.callback = callback;
    }

    public void attach() {
        fromCache = pinnedHolder != null;
        if (!attached) {
            recyclerView.addItemDecoration(this);
            attached = true;
        }
    }

    public void detach() {
        if (attached) {
            recyclerView.removeItemDecoration(this);
            attached = false;
        }
    }

    public void applyOrientation(int orientation) {
        this.orientation = orientation;
        initialized = true;
    }

    /**
     * Shows the header of the section that holds firstVisiblePos (the last sticky position at or
     * before it) and moves it back by the overlap with the next header on screen.
     */
    public void updateHeaderState(int firstVisiblePos, List<HeaderItem> visibleHeaders, StickyViewHolderCache cache,
                                  int delta, boolean suspended) {
        Map<Integer, StickyItem> stickyItems = adapter.getStickyItems();
        int header = -1;
        if (stickyEnabled && stickyItems != null) {
            for (Integer position : stickyItems.keySet()) {
                if (position <= firstVisiblePos && position > header) {
                    header = position;
                }
            }
        }
        if (header < 0 || recyclerView.getAdapter() == null || cache == null) {
            clearHeaders();
            return;
        }
        if (header != currentHeader || pinnedHolder == null) {
            clearHeaders();
            RecyclerView.ViewHolder holder = cache.getOrCreateViewHolder(header);
            recyclerView.getAdapter().bindViewHolder(holder, header);
            measure(holder.itemView);
            pinnedHolder = holder;
            currentHeader = header;
            if (callback != null) {
                callback.onHeaderAttached(holder.itemView, header);
            }
        }
        pinnedOffset = 0;
        int pinnedSize = vertical() ? pinnedHolder.itemView.getHeight() : pinnedHolder.itemView.getWidth();
        for (HeaderItem item : visibleHeaders) {
            if (item.position > currentHeader && item.view != null) {
                int start = vertical() ? item.view.getTop() : item.view.getLeft();
                if (start < pinnedSize) {
                    pinnedOffset = Math.min(pinnedOffset, start - pinnedSize);
                }
            }
        }
        recyclerView.invalidate();
    }

    public void clearHeaders() {
        if (pinnedHolder != null && callback != null) {
            callback.onHeaderDetached(pinnedHolder.itemView, currentHeader);
        }
        pinnedHolder = null;
        currentHeader = -1;
        pinnedOffset = 0;
        recyclerView.invalidate();
    }

    private boolean vertical() {
        return orientation == RecyclerView.VERTICAL;
    }

    private void measure(View view) {
        int widthSpec = vertical()
                ? View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = vertical()
                ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0 && vertical()) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (pinnedHolder == null) {
            return;
        }
        canvas.save();
        if (vertical()) {
            canvas.translate(0, pinnedOffset);
        } else {
            canvas.translate(pinnedOffset, 0);
        }
        pinnedHolder.itemView.draw(canvas);
        canvas.restore();
    }
}
