/*
 * Contract for RecyclerView adapters with lazy loading: it reports whether lazy loading is on,
 * takes single-item and batched visibility changes by index, and exposes visibility data.
 */
package com.meituan.msc.mmpviews.lazyload;

import android.support.v7.widget.RecyclerView;

import com.meituan.msc.mmpviews.adapter.ScrollBaseAdapter;
import com.meituan.msc.mmpviews.list.cache.affect.ListVisibilityData;

import java.util.List;

public interface LazyLoadListAdapter<T extends RecyclerView.ViewHolder> extends ScrollBaseAdapter<T> {
  boolean isLazyLoadEnabled();

  void onItemVisibilityChanged(int index, int leftVisibleIndex, int rightVisibleIndex);

  void onItemsVisibilityChanged(List<Integer> disappearedIndexes, List<Integer> restoredIndexes, List<Integer> stillPresentIndexes);

  ListVisibilityData getListVisibilityData();
}
