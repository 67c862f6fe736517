package com.meituan.msc.mmpviews.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * What a list view of the page gives its {@link ViewHolderAdapter}: its items, their view types,
 * and the holders it creates and binds for them.
 */
public interface ScrollBaseAdapter<T extends RecyclerView.ViewHolder> {

    int getItemViewType(int position);

    int getItemCount();

    T onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(T holder, int position);
}
