/*
 * Adapts a RecyclerView to a RecyclerItemAdapter that holds the cells and their data. Each
 * RecyclerView callback casts the holder to T and goes to a typed method that forwards to the
 * provider, with fallback values when the provider is gone. Change notifications can come from any
 * thread: the notify...OnUi methods fire at once on the main looper and otherwise queue the call
 * on the React UI queue. Every notification passes through the adapter's own observer, which marks
 * the data dirty so the next getItemCount refreshes the provider before reading its size.
 */
package com.meituan.android.mrn.component.list;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.list.item.FullSpanItemView;

/**
 * Holders are cast to T without a check, so everything the provider creates must be of that type.
 */
public class ListAdapter<T extends NodeViewHolder> extends RecyclerView.Adapter {

    /**
     * Source of cells, ids, view types and the item count. It is null after release(), and each
     * delegating method then falls back to a default.
     */
    private RecyclerItemAdapter cellProvider;
    private ThemedReactContext uiManager = null;

    // Set whenever the adapter reports a data change; the provider is refreshed before the next count.
    private boolean dataDirty = false;

    /**
     * The observer is registered on this adapter itself, so notifyDataSetChanged and every range
     * notification sent through it set dataDirty.
     */
    public ListAdapter(ThemedReactContext uiManager, RecyclerItemAdapter cellProvider) {
        this.uiManager = uiManager;
        this.cellProvider = cellProvider;
        registerAdapterDataObserver(new DataChangeObserver());
    }

    /**
     * After release() the context is null and the runnable is dropped, so off-thread notifications
     * sent after release never reach the RecyclerView.
     */
    private void postToUi(ThemedReactContext uiManager, Runnable runnable) {
        if (uiManager == null) {
            return;
        }
        uiManager.runOnUiQueueThread(runnable);
    }


    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


    public T createCell(ViewGroup parent, int viewType) {
        if (cellProvider != null) {
            return (T) cellProvider.createCell(parent, viewType);
        }
        return null;
    }

    public void release() {
        uiManager = null;
        cellProvider = null;
    }

    /**
     * Runs the notification inline on the main thread. From any other thread it is posted, so the
     * RecyclerView sees it only once the UI queue runs it. The other ...OnUi methods follow the
     * same pattern.
     */
    public void notifyItemChangedOnUi(final int position) {
        if (isMainThread()) {
            notifyItemChanged(position);
        } else {
            postToUi(uiManager, new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        }
    }

    public void notifyItemRangeInsertedOnUi(int positionStart, int itemCount) {
        if (isMainThread()) {
            notifyItemRangeInserted(positionStart, itemCount);
        } else {
            postToUi(uiManager, new Runnable() {
                @Override
                public void run() {
                    notifyItemRangeInserted(positionStart, itemCount);
                }
            });
        }
    }

    /**
     * The provider cleans up the cell before the base class's recycling runs.
     */
    public void recycleCell(T cell) {
        if (cellProvider != null) {
            cellProvider.recycleCell(cell);
        }
        super.onViewRecycled(cell);
    }

    public void bindCell(T cell, int position) {
        if (cellProvider != null) {
            cellProvider.bindCell(cell, position);
        }
    }

    protected void refreshProvider() {
        if (cellProvider != null) {
            cellProvider.refreshData();
        }
    }

    public void notifyItemRangeRemovedOnUi(int positionStart, int itemCount) {
        if (isMainThread()) {
            notifyItemRangeRemoved(positionStart, itemCount);
        } else {
            postToUi(uiManager, new Runnable() {
                @Override
                public void run() {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }
            });
        }
    }

    /**
     * Lets the provider decide whether a holder that failed to recycle may still be reused;
     * without a provider the base class answers.
     */
    public boolean onCellFailedToRecycle(T cell) {
        if (cellProvider != null) {
            return cellProvider.onCellFailedToRecycle(cell);
        }
        return super.onFailedToRecycleView(cell);
    }

    public void notifyDataSetChangedOnUi() {
        if (isMainThread()) {
            notifyDataSetChanged();
        } else {
            postToUi(uiManager, new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The span is set on every attach, with false for any view that is not a FullSpanItemView, so
     * the flag on a reused holder always matches its view.
     */
    public void attachCell(T cell) {
        super.onViewAttachedToWindow(cell);
        ViewGroup.LayoutParams params = cell.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
            layoutParams.setFullSpan(cell.itemView instanceof FullSpanItemView);
        }
    }

    /**
     * Example: after notifyItemRangeInsertedOnUi(5, 3) the observer sets dataDirty, so this call
     * first has the provider refresh its data and then returns the new count rather than the old
     * one.
     */
    @Override
    public int getItemCount() {
        if (dataDirty) {
            refreshProvider();
        }
        if (cellProvider != null) {
            return cellProvider.getItemCount();
        } else {
            return 0;
        }
    }

    /**
     * Without a provider the position doubles as the id.
     */
    @Override
    public long getItemId(int position) {
        if (cellProvider != null) {
            return cellProvider.getCellId(position);
        }
        return position;
    }

    /**
     * Without a provider each position gets its own view type.
     */
    @Override
    public int getItemViewType(int position) {
        return cellProvider != null ? cellProvider.getCellViewType(position) : position;
    }

    /**
     * Attaching refreshes the provider eagerly and clears dataDirty, so the first count after
     * attach needs no extra refresh; with no provider the flag is left as it was.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (cellProvider != null) {
            cellProvider.refreshData();
            dataDirty = false;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCell((T)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCell(parent, viewType);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return onCellFailedToRecycle((T)holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachCell((T)holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleCell((T)holder);
    }

    /**
     * Each kind of change, whatever its range or payload, only sets the flag; the refresh itself
     * waits for getItemCount.
     */
    class DataChangeObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            dataDirty = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dataDirty = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            dataDirty = true;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataDirty = true;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            dataDirty = true;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataDirty = true;
        }
    }
}
