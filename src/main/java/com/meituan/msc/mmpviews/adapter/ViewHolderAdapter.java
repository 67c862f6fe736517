package com.meituan.msc.mmpviews.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The RecyclerView adapter of a page's list: it asks the list ({@link ScrollBaseAdapter}) for its
 * items and holders, and tells the RecyclerView which items the page inserted, changed or removed.
 */
public class ViewHolderAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final ScrollBaseAdapter<T> source;

    public ViewHolderAdapter(ScrollBaseAdapter<T> source) {
        this.source = source;
    }

    @Override
    public int getItemViewType(int position) {
        return source.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return source.getItemCount();
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return source.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        source.onBindViewHolder(holder, position);
    }

    public void notifyAllItemsChanged() {
        notifyDataSetChanged();
    }

    public void notifyRangeInserted(int start, int count) {
        notifyItemRangeInserted(start, count);
    }

    public void notifyRangeChanged(int start, int count) {
        notifyItemRangeChanged(start, count);
    }

    public void notifyRangeRemoved(int start, int count) {
        notifyItemRangeRemoved(start, count);
    }

    public void notifyRemoved(int position) {
        notifyItemRemoved(position);
    }
}
