/*
 * Adapts a list of item data to MtListItem rows for a ListView. Counting, lookup, view types and
 * view reuse are delegated to an MtListAdapterCompat, and subclasses only bind each item's data to
 * its row.
 */
package com.meituan.android.common.ui.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMtListAdapter<T extends MtListItemDataInterface> extends BaseAdapter {
    private MtListAdapterCompat compat;
    protected List<T> data;
    protected Context context;

    public BaseMtListAdapter(Context context) {
        this(context, null);
    }

    public BaseMtListAdapter(Context context, List<T> data) {
        this.compat = new MtListAdapterCompat();
        this.context = context;
        if (data != null) {
            // The caller's list is copied, so later changes to it are not seen. The compat then
            // holds this same copy, so a subclass that edits data changes what the adapter
            // reports.
            this.data = new ArrayList<>(data);
        }
        this.compat.setData((List) this.data);
    }

    public int getCount() {
        return this.compat.getCount();
    }

    public T getItem(int i) {
        return (T) this.compat.getItem(i);
    }

    public long getItemId(int i) {
        return this.compat.getItemId(i);
    }

    public View getView(int i, View reusableView, ViewGroup parent) {
        MtListItem itemView = this.compat.getItemView(i, reusableView, parent);
        // Past the end of the data, the compat returns a fresh ONELINE row and getItem returns
        // null, so bindData can receive a null item.
        this.bindData(this.getItem(i), itemView);
        return itemView;
    }

    public int getItemViewType(int i) {
        return this.compat.getItemViewType(i);
    }

    public int getViewTypeCount() {
        return this.compat.getViewTypeCount();
    }

    public abstract void bindData(T item, MtListItem itemView);
}
