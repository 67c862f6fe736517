/*
 * Keeps a single ViewHolder for drawing a sticky item. The holder is reused while the adapter
 * reports the same view type at the requested position, and a new one is created when that type
 * changes. Every returned holder's item view is tagged as sticky.
 */
package com.meituan.msc.mmpviews.list.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meituan.msc.res.R.SlotNames;

public final class StickyViewHolderCache {
    private final RecyclerView mRecyclerView;
    private int mCachedViewType;
    private RecyclerView.ViewHolder mCachedHolder;


    public StickyViewHolderCache(final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mCachedViewType = -1;
    }

    public RecyclerView.ViewHolder getOrCreateViewHolder(final int position) {
        // The holder is recreated only when the view type changes, and it is never bound to the
        // position here.
        if (mCachedViewType != mRecyclerView.getAdapter().getItemViewType(position)) {
            mCachedViewType = mRecyclerView.getAdapter().getItemViewType(position);
            mCachedHolder = mRecyclerView.getAdapter()
                    .createViewHolder((ViewGroup) mRecyclerView.getParent(), mCachedViewType);
        }
        mCachedHolder.itemView.setTag(SlotNames.sticky_tag, true);
        return mCachedHolder;
    }
}
