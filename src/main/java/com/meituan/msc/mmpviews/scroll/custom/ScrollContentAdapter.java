/*
 * Contract for RecyclerView adapters of custom scroll content. Callers push in items, range
 * changes and lists of item ids, then read back visibility data and the integer-keyed item map.
 */
package com.meituan.msc.mmpviews.scroll.custom;

import android.support.v7.widget.RecyclerView;

import com.meituan.msc.mmpviews.adapter.ScrollBaseAdapter;
import com.meituan.msc.mmpviews.list.cache.affect.ListVisibilityData;
import com.meituan.msc.mmpviews.scroll.custom.lazyload.CustomScrollController;

import java.util.List;
import java.util.Map;

public interface ScrollContentAdapter<T extends RecyclerView.ViewHolder> extends ScrollBaseAdapter<T> {
    void updateItemRange(int prepend, int needPrepend, int append);

    void addItem(CustomScrollController.CustomItem item);

    void addItems(List<CustomScrollController.CustomItem> items);

    void setItemIds(List<Integer> visibles, List<Integer> preparings, List<Integer> invisibles);

    /**
     * The map set here is keyed by Integer and holds CustomItem values, the same types that
     * getScreenTagList returns.
     */
    void setScreenTags(Map<Integer, CustomScrollController.CustomItem> map);

    // getter
    ListVisibilityData getListVisibilityData();

    Map<Integer, CustomScrollController.CustomItem> getScreenTagList();
}
