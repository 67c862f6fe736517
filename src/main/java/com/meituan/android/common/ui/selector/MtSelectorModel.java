package com.meituan.android.common.ui.selector;

import android.content.res.ColorStateList;

import java.util.List;

/**
 * What one selector column (list, grid or tab row) shows: its title and item texts, the look of
 * its items, and who hears a click. Look values of 0 or null take the selector's defaults, which
 * the selector writes back here.
 */
public class MtSelectorModel {

    /** The title and the item texts of a column. */
    public static class SelectorData {
        public String title;
        public List<String> data;
    }

    /** Told of a click on item position of the column at level layered (0 for a single column). */
    public interface OnSelectorItemClickListener {
        void onItemClick(int layered, int position);
    }

    public SelectorData data;
    public OnSelectorItemClickListener onSelectorItemClickListener;
    public boolean iconVisiable;
    /** In sp; 0 or less takes the default size. */
    public float itemTextSize;
    public int itemBackgroundResId;
    public ColorStateList itemTextColors;
    /** In px; 0 or less takes the default height. */
    public float itemHeight;
    /** The adapter the selector made for this column, kept so a new setData reuses it. */
    MtSelectorBaseAdapter adapter;
}
